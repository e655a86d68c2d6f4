/*
 * Parcelable model behind one boarding-pass card, carrying route names and IATA codes, pass count,
 * date, arrival city and country codes, departure time, flight id and PNR. The Parcel constructor
 * and writeToParcel handle the same eleven values in the same order, and any change to one must be
 * mirrored in the other. The paxIDs list is not parcelled, so a copy rebuilt through CREATOR has a
 * null PaxID list while paxIDLength survives.
 */
package com.dalrotia.merci.app.boardingpass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FlightID implements Parcelable {

  private String departureLocationIATA;
  private String arrivalLocationIATA;
  private String departureLocation;
  private String arrivalLocation;
  /**
   * Set on its own and never derived from paxIDs; the adapter uses it for the pass count badge.
   */
  private int paxIDLength;
  private ArrayList<PaxID> paxIDs;
  private String date;
  private String arrivalCityIATA;
  private String arrivalCountryIATA;
  /**
   * Boxed so it can be null in memory; writeToParcel sends null as 0.
   */
  private Long departureInMillis;
  private String flightID;
  private String pnr;

  public FlightID() {
  }

  /**
   * Field order here must match writeToParcel exactly; Parcel values carry no names, so a swap
   * silently shifts every later field.
   */
  protected FlightID(Parcel in) {
    departureLocation = in.readString();
    departureLocationIATA = in.readString();
    arrivalLocation = in.readString();
    arrivalLocationIATA = in.readString();
    paxIDLength = in.readInt();
    date = in.readString();
    arrivalCityIATA = in.readString();
    arrivalCountryIATA = in.readString();
    // A null departure time comes back as 0L, never as null.
    departureInMillis = in.readLong();
    flightID = in.readString();
    pnr = in.readString();
  }

  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final Creator<FlightID> CREATOR = new Creator<FlightID>() {
    @Override
    public FlightID createFromParcel(Parcel in) {
      return new FlightID(in);
    }

    @Override
    public FlightID[] newArray(int size) {
      return new FlightID[size];
    }
  };

  public String getDepartureLocation() {
    return departureLocation;
  }

  public void setDepartureLocation(String departureLocation) {
    this.departureLocation = departureLocation;
  }

  public String getDepartureLocationIATA() {
    return departureLocationIATA;
  }

  public void setDepartureLocationIATA(String departureLocationIATA) {
    this.departureLocationIATA = departureLocationIATA;
  }

  public String getArrivalLocation() {
    return arrivalLocation;
  }

  public void setArrivalLocation(String arrivalLocation) {
    this.arrivalLocation = arrivalLocation;
  }

  public String getArrivalLocationIATA() {
    return arrivalLocationIATA;
  }

  public void setArrivalLocationIATA(String arrivalLocationIATA) {
    this.arrivalLocationIATA = arrivalLocationIATA;
  }

  public int getPaxIDLength() {
    return paxIDLength;
  }

  public void setPaxIDLength(int paxIDLength) {
    this.paxIDLength = paxIDLength;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getArrivalCityIATA() {
    return arrivalCityIATA;
  }

  public void setArrivalCityIATA(String arrivalCityIATA) {
    this.arrivalCityIATA = arrivalCityIATA;
  }

  public String getArrivalCountryIATA() {
    return arrivalCountryIATA;
  }

  public void setArrivalCountryIATA(String arrivalCountryIATA) {
    this.arrivalCountryIATA = arrivalCountryIATA;
  }

  /**
   * getPaxID and getPaxIDs, like their setters, read and write the same list.
   */
  public ArrayList<PaxID> getPaxID() {
    return paxIDs;
  }

  public void setPaxID(ArrayList<PaxID> paxIDs) {
    this.paxIDs = paxIDs;
  }

  public ArrayList<PaxID> getPaxIDs() {
    return paxIDs;
  }

  public void setPaxIDs(ArrayList<PaxID> paxIDs) {
    this.paxIDs = paxIDs;
  }

  public Long getDepartureInMillis() {
    return departureInMillis;
  }

  public void setDepartureInMillis(Long departureInMillis) {
    this.departureInMillis = departureInMillis;
  }

  public String getFlightID() {
    return flightID;
  }

  public void setFlightID(String flightId) {
    this.flightID = flightId;
  }

  public String getPnr() {
    return pnr;
  }

  public void setPnr(String pnr) {
    this.pnr = pnr;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor; paxIDs is not written.
    dest.writeString(departureLocation);
    dest.writeString(departureLocationIATA);
    dest.writeString(arrivalLocation);
    dest.writeString(arrivalLocationIATA);
    dest.writeInt(paxIDLength);
    dest.writeString(date);
    dest.writeString(arrivalCityIATA);
    dest.writeString(arrivalCountryIATA);
    // same position as in the Parcel constructor, which always reads a long here
    dest.writeLong(departureInMillis != null ? departureInMillis : 0L);
    dest.writeString(flightID);
    dest.writeString(pnr);
  }
}
