/*
 * Holds one journey leg or the base of a search: departure and return airport codes and cities,
 * plus departure and arrival stored both as Calendars and as long times. SearchPageObject extends
 * it for a whole search and keeps a list of these objects as multi-city legs. The copy constructor
 * gives a copy that can be edited without changing the source.
 */
package com.dalrotia.merci.app.search.model;

import java.util.Calendar;

public class SearchObject {
    private String departureAirportCity;
    private String departureAirportCode;
    private String returnAirportCity;
    private String returnAirportCode;
    /**
     * The Calendars and the long times below are separate fields, and setting one never updates
     * the other.
     */
    private Calendar depCal;
    private Calendar arrCal;
    /**
     * The adapter passes these to new Date, so they hold milliseconds since the epoch; they are 0
     * until set.
     */
    private long depTime;
    private long arrTime;

    public SearchObject(){

    }

    /**
     * Sets only the airports; the calendars stay null and both times stay 0.
     */
    public SearchObject(String departureAirportCity, String departureAirportCode, String returnAirportCity, String returnAirportCode){
        this.departureAirportCity = departureAirportCity;
        this.departureAirportCode = departureAirportCode;
        this.returnAirportCode= returnAirportCode;
        this.returnAirportCity =returnAirportCity;
    }

    public SearchObject(SearchObject seacrhObject) {
        this.departureAirportCity = seacrhObject.getDepartureAirportCity();
        this.departureAirportCode = seacrhObject.getDepartureAirportCode();
        this.returnAirportCode= seacrhObject.getReturnAirportCode();
        this.returnAirportCity = seacrhObject.getReturnAirportCity();
        // Calendar is mutable, so each calendar is cloned rather than shared; a null calendar
        // stays null in the copy.
        if(seacrhObject.getDepCal() != null) {
            this.depCal = (Calendar) seacrhObject.getDepCal().clone();
        }
        if(seacrhObject.getArrCal() != null) {
            this.arrCal = (Calendar) seacrhObject.getArrCal().clone();
        }
        this.depTime = seacrhObject.getDepTime();
        this.arrTime = seacrhObject.getArrTime();

    }

    public String getDepartureAirportCity() {
        return departureAirportCity;
    }

    public void setDepartureAirportCity(String departureAirportCity) {
        this.departureAirportCity = departureAirportCity;
    }

    public String getReturnAirportCode() {
        return returnAirportCode;
    }

    public void setReturnAirportCode(String returnAirportCode) {
        this.returnAirportCode = returnAirportCode;
    }

    public String getReturnAirportCity() {
        return returnAirportCity;
    }

    public void setReturnAirportCity(String returnAirportCity) {
        this.returnAirportCity = returnAirportCity;
    }

    public Calendar getDepCal() {
        return depCal;
    }

    public void setDepCal(Calendar depCal) {
        this.depCal = depCal;
    }

    public Calendar getArrCal() {
        return arrCal;
    }

    public void setArrCal(Calendar arrCal) {
        this.arrCal = arrCal;
    }

    public long getDepTime() {
        return depTime;
    }

    public void setDepTime(long depTime) {
        this.depTime = depTime;
    }

    public long getArrTime() {
        return arrTime;
    }

    public void setArrTime(long arrTime) {
        this.arrTime = arrTime;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }
}
