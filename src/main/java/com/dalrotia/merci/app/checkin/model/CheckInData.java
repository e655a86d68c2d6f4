/*
 * Holds the values a check-in form collects, each as a plain string, plus a map of extra field
 * values and a timestamp. Nothing here parses, validates or copies what it is given. Every field
 * is null, or zero for the timestamp, until its setter runs, so readers must cope with unset
 * values.
 */
package com.dalrotia.merci.app.checkin.model;

import java.util.List;
import java.util.Map;

public class CheckInData {
    private String lastName;
    private String firstName;
    private String bookingRef;
    private String eTicketNumber;
    private String freqFlyer;

    /**
     * Kept as the raw string; no date format is imposed or checked here.
     */
    private String departureDate;

    /**
     * Package-private, unlike the other fields, so code in this package can read or replace the
     * map without going through the accessors.
     */
    Map<String, List<String>> fieldValues;

    private String formOfIdentification;
    private String airline;
    private String boardingPoint;

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this object.
     */
    public Map<String, List<String>> getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(Map<String, List<String>> fieldValues) {
        this.fieldValues = fieldValues;
    }

    /**
     * Stays 0 until setTimestamp is called; nothing here fills it in automatically.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getBoardingPoint() {
        return boardingPoint;
    }

    public void setBoardingPoint(String boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    public String getFormOfIdentification() {
        return formOfIdentification;
    }

    public void setFormOfIdentification(String formOfIdentification) {
        this.formOfIdentification = formOfIdentification;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getBookingRef() {
        return bookingRef;
    }

    public void setBookingRef(String bookingRef) {
        this.bookingRef = bookingRef;
    }

    public String getETicketNumber() {
        return eTicketNumber;
    }

    public void setETicketNumber(String eTicketNumber) {
        this.eTicketNumber = eTicketNumber;
    }

    public String getFreqFlyer() {
        return freqFlyer;
    }

    public void setFreqFlyer(String freqFlyer) {
        this.freqFlyer = freqFlyer;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }
}
