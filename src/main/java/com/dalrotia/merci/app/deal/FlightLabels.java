package com.dalrotia.merci.app.deal;

/**
 * Route labels of a deal card: the departure code, and the arrival name, code and type.
 */
public class FlightLabels {

    private String departureCode;
    private String arrivalName;
    private String arrivalCode;
    private String arrivalType;

    public String getDepartureCode() {
        return departureCode;
    }

    public String getArrivalName() {
        return arrivalName;
    }

    public String getArrivalCode() {
        return arrivalCode;
    }

    public String getArrivalType() {
        return arrivalType;
    }
}
