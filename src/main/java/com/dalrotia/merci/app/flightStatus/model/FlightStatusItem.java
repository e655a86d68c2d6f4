package com.dalrotia.merci.app.flightStatus.model;

/**
 * One card of the previous flight status list: the route, the travel dates and the booking
 * number it was looked up with.
 */
public class FlightStatusItem {
    private final String departureCity;
    private final String arrivalCity;
    private final String travelDates;
    private final String bookingNumber;

    public FlightStatusItem(String departureCity, String arrivalCity, String travelDates, String bookingNumber) {
        this.departureCity = departureCity;
        this.arrivalCity = arrivalCity;
        this.travelDates = travelDates;
        this.bookingNumber = bookingNumber;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getTravelDates() {
        return travelDates;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }
}
