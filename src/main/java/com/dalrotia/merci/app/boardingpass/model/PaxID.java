/*
 * Holds one passenger's boarding-pass details as 36 nullable strings with plain getters and
 * setters, and lets the record move between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel go through the same 36 fields in the same fixed order. That order
 * alone ties each written value to the field it is read back into; the order in which fields are
 * declared plays no part. Android rebuilds instances from a Parcel through CREATOR, and
 * BoardingPassCard reads the getters to fill its views.
 */
package com.dalrotia.merci.app.boardingpass.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No value is checked or given a default. Dates, codes and names are all kept as raw text, and a
 * new instance has every field null until setters or the Parcel constructor fill them.
 */
public class PaxID implements Parcelable {

    /**
     * Reads the 36 strings in exactly the order writeToParcel writes them. If a field is added,
     * removed or moved on one side only, every later value lands in the wrong field and no error
     * is raised.
     */
    protected PaxID(Parcel in) { //constructor to unparcelize.
        BoardingDateTime = in.readString();
        eTicket = in.readString();
        PNR = in.readString();
        DestinationCity = in.readString();
        LastName = in.readString();
        PriorityNumber = in.readString();
        BaggageDropDateTime = in.readString();
        Flight = in.readString();
        SourceCountry = in.readString();
        OperatedAirlineCode = in.readString();
        DestinationCountryCode = in.readString();
        Seat = in.readString();
        SourceCity = in.readString();
        FrequentFlyerAllianceTierCode = in.readString();
        FirstName = in.readString();
        PKPass = in.readString();
        CabinClass = in.readString();
        Gate = in.readString();
        SourceCityCode = in.readString();
        Terminal = in.readString();
        SourceCountryCode = in.readString();
        Priority = in.readString();
        FrequentFlyerNumber = in.readString();
        Source = in.readString();
        DepartureDateTime = in.readString();
        PaxID = in.readString();
        BoardingPass = in.readString();
        DestinationCountry = in.readString();
        OperatedBy = in.readString();
        FrequentFlyerAirlineCode = in.readString();
        FrequentFlyerTierName = in.readString();
        SeqNumber = in.readString();
        DestinationCityCode = in.readString();
        FlightID=in.readString();
        Destination=in.readString();
        CabinCode=in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. Renaming it or making
     * it non-static stops the type from being read back from a Parcel or Bundle.
     */
    public static final Creator<PaxID> CREATOR = new Creator<PaxID>() {
        @Override
        public PaxID createFromParcel(Parcel in) {
            // Each call reads the next 36 strings from the Parcel's current position.
            return new PaxID(in);
        }

        @Override
        public PaxID[] newArray(int size) {
            // Returns an array of the requested length with every slot null; callers fill the
            // slots.
            return new PaxID[size];
        }
    };

    /**
     * Leaves every field null, so each getter returns null until its setter is called.
     */
    public PaxID() {

    }

    public String getBoardingDateTime() {
        return BoardingDateTime;
    }

    public void setBoardingDateTime(String boardingDateTime) {
        this.BoardingDateTime = boardingDateTime;
    }

    /**
     * Each field is declared after its own accessors. The Parcel order, not this declaration
     * order, decides where a value sits in the stream.
     */
    private String BoardingDateTime;

    public String getEticket() {
        return eTicket;
    }

    public void setEticket(String eTicket) {
        this.eTicket = eTicket;
    }

    private String eTicket;

    public String getDestinationCity() {
        return DestinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.DestinationCity = destinationCity;
    }

    private String DestinationCity;

    public String getPNR() {
        return PNR;
    }

    public void setPNR(String PNR) {
        this.PNR = PNR;
    }

    private String PNR;

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    private String LastName;

    public String getPriorityNumber() {
        return PriorityNumber;
    }

    public void setPriorityNumber(String priorityNumber) {
        this.PriorityNumber = priorityNumber;
    }

    private String PriorityNumber;

    public String getDestinationCityCode() {
        return DestinationCityCode;
    }

    public void setDestinationCityCode(String DestinationCityCode) {
        this.DestinationCityCode = DestinationCityCode;
    }

    private String DestinationCityCode;

    public String getFlight() {
        return Flight;
    }

    public void setFlight(String flight) {
        this.Flight = flight;
    }

    private String Flight;

    public String getSourceCountry() {
        return SourceCountry;
    }

    public void setSourceCountry(String sourceCountry) {
        this.SourceCountry = sourceCountry;
    }

    private String SourceCountry;

    public String getDestinationCountryCode() {
        return DestinationCountryCode;
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        this.DestinationCountryCode = destinationCountryCode;
    }

    private String DestinationCountryCode;

    public String getOperatedAirlineCode() {
        return OperatedAirlineCode;
    }

    public void setOperatedAirlineCode(String operatedAirlineCode) {
        this.OperatedAirlineCode = operatedAirlineCode;
    }

    /**
     * BoardingPassCard compares this code with the configured AIRLINE_CODE, ignoring case, to
     * decide whether to show the operated-by line.
     */
    private String OperatedAirlineCode;

    public String getBaggageDropDateTime() {
        return BaggageDropDateTime;
    }

    public void setBaggageDropDateTime(String baggageDropDateTime) {
        this.BaggageDropDateTime = baggageDropDateTime;
    }

    private String BaggageDropDateTime;

    public String getSeat() {
        return Seat;
    }

    public void setSeat(String seat) {
        this.Seat = seat;
    }

    private String Seat;

    public String getSourceCity() {
        return SourceCity;
    }

    public void setSourceCity(String sourceCity) {
        this.SourceCity = sourceCity;
    }

    private String SourceCity;

    /**
     * BoardingPassCard appends this after an asterisk to the frequent-flyer airline code when
     * MC_MBP_TIER_NAME is set to a value that isTrueString does not report true.
     */
    public String getFrequentFlyerAllianceTierCode() {
        return FrequentFlyerAllianceTierCode;
    }

    public void setFrequentFlyerAllianceTierCode(String frequentFlyerAllianceTierCode) {
        this.FrequentFlyerAllianceTierCode = frequentFlyerAllianceTierCode;
    }

    private String FrequentFlyerAllianceTierCode;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    private String FirstName;

    public String getPKPass() {
        return PKPass;
    }

    public void setPKPass(String PKPass) {
        this.PKPass = PKPass;
    }

    private String PKPass;

    public String getCabinClass() {
        return CabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.CabinClass = cabinClass;
    }

    private String CabinClass;

    public String getGate() {
        return Gate;
    }

    public void setGate(String gate) {
        this.Gate = gate;
    }

    private String Gate;

    public String getSourceCityCode() {
        return SourceCityCode;
    }

    public void setSourceCityCode(String sourceCityCode) {
        this.SourceCityCode = sourceCityCode;
    }

    private String SourceCityCode;

    public String getTerminal() {
        return Terminal;
    }

    public void setTerminal(String terminal) {
        this.Terminal = terminal;
    }

    private String Terminal;

    public String getSourceCountryCode() {
        return SourceCountryCode;
    }

    public void setSourceCountryCode(String sourceCountryCode) {
        this.SourceCountryCode = sourceCountryCode;
    }

    private String SourceCountryCode;

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        this.Priority = priority;
    }

    private String Priority;

    public String getFrequentFlyerNumber() {
        return FrequentFlyerNumber;
    }

    public void setFrequentFlyerNumber(String frequentFlyerNumber) {
        this.FrequentFlyerNumber = frequentFlyerNumber;
    }

    private String FrequentFlyerNumber;

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    private String Source;

    public String getDepartureDateTime() {
        return DepartureDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.DepartureDateTime = departureDateTime;
    }

    private String DepartureDateTime;

    /**
     * Inside this class the bare name PaxID refers to the String field below, while PaxID in a
     * type position still means the class itself.
     */
    public String getPaxID() {
        return PaxID;
    }

    public void setPaxID(String PaxID) {
        this.PaxID = PaxID;
    }

    /**
     * This field has the same name as its class, so the getter and setter pair is getPaxID and
     * setPaxID.
     */
    private String PaxID;

    public String getBoardingPass() {
        return BoardingPass;
    }

    public void setBoardingPass(String boardingPass) {
        this.BoardingPass = boardingPass;
    }

    /**
     * BoardingPassCard decodes this text as Base64 into image bytes and shows the resulting bitmap
     * in its barcode view.
     */
    private String BoardingPass;

    public String getDestinationCountry() {
        return DestinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.DestinationCountry = destinationCountry;
    }

    private String DestinationCountry;

    public String getOperatedBy() {
        return OperatedBy;
    }

    public void setOperatedBy(String operatedBy) {
        this.OperatedBy = operatedBy;
    }

    private String OperatedBy;

    public String getFrequentFlyerAirlineCode() {
        return FrequentFlyerAirlineCode;
    }

    public void setFrequentFlyerAirlineCode(String frequentFlyerAirlineCode) {
        this.FrequentFlyerAirlineCode = frequentFlyerAirlineCode;
    }

    private String FrequentFlyerAirlineCode;

    public String getFrequentFlyerTierName() {
        return FrequentFlyerTierName;
    }

    public void setFrequentFlyerTierName(String frequentFlyerTierName) {
        this.FrequentFlyerTierName = frequentFlyerTierName;
    }

    /**
     * Shown beside the cabin class when MC_MBP_TIER_NAME is empty or reported true.
     */
    private String FrequentFlyerTierName;

    public String getSeqNumber() {
        return SeqNumber;
    }

    public void setSeqNumber(String seqNumber) {
        this.SeqNumber = seqNumber;
    }

    /**
     * BoardingPassCard shows this after a translated sequence label, with an empty string instead
     * of the hyphen as its placeholder argument.
     */
    private String SeqNumber;

    public String getFlightID() {
        return FlightID;
    }

    public void setFlightID(String flightID) {
        this.FlightID = flightID;
    }

    private String FlightID;

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String Destination) {
        this.Destination = Destination;
    }

    /**
     * BoardingPassCard uses this value as the arrival code on the card and, lowercased, as the
     * name of a bundled destination drawable.
     */
    private String Destination;

    public String getCabinCode() {
        return CabinCode;
    }

    public void setCabinCode(String CabinCode) {
        this.CabinCode = CabinCode;
    }

    private String CabinCode;


    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and holds no file descriptors that
        // would need the CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    /**
     * Ignores flags. A null field is written as a null marker and Parcel.readString gives it back
     * as null, so unset values survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //write order must match the unparcelizing constructor.
        dest.writeString(BoardingDateTime);
        dest.writeString(eTicket);
        dest.writeString(PNR);
        dest.writeString(DestinationCity);
        dest.writeString(LastName);
        dest.writeString(PriorityNumber);
        dest.writeString(BaggageDropDateTime);
        dest.writeString(Flight);
        dest.writeString(SourceCountry);
        dest.writeString(OperatedAirlineCode);
        dest.writeString(DestinationCountryCode);
        dest.writeString(Seat);
        dest.writeString(SourceCity);
        dest.writeString(FrequentFlyerAllianceTierCode);
        dest.writeString(FirstName);
        dest.writeString(PKPass);
        dest.writeString(CabinClass);
        dest.writeString(Gate);
        dest.writeString(SourceCityCode);
        dest.writeString(Terminal);
        dest.writeString(SourceCountryCode);
        dest.writeString(Priority);
        dest.writeString(FrequentFlyerNumber);
        dest.writeString(Source);
        dest.writeString(DepartureDateTime);
        dest.writeString(PaxID);
        dest.writeString(BoardingPass);
        dest.writeString(DestinationCountry);
        dest.writeString(OperatedBy);
        dest.writeString(FrequentFlyerAirlineCode);
        dest.writeString(FrequentFlyerTierName);
        dest.writeString(SeqNumber);
        dest.writeString(DestinationCityCode);
        // FlightID, Destination and CabinCode end the stream both here and in the constructor. A
        // new field must be added at the same position on both sides.
        dest.writeString(FlightID);
        dest.writeString(Destination);
        dest.writeString(CabinCode);
    }

}
