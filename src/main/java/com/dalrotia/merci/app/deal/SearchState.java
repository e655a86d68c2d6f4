package com.dalrotia.merci.app.deal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search prefilled from a deal offer: route, trip type, booking classes and trip types, plus the
 * per-day availability (keyed by day in millis) that the date picker decorates.
 */
public class SearchState implements Serializable {

    private String origin;
    private String destination;
    private String tripType;
    private ArrayList<String> flightIds;
    private ArrayList<String> segmentIds;
    private boolean oneWay;
    private int selectedTripIndex = -1;
    private int currentStep;
    private HashMap<Long, Boolean> seatSelections = new HashMap<>();
    private HashMap<Long, Boolean> mealSelections = new HashMap<>();

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public void setFlightIds(ArrayList<String> flightIds) {
        this.flightIds = flightIds;
    }

    public void setSegmentIds(ArrayList<String> segmentIds) {
        this.segmentIds = segmentIds;
    }

    public boolean getOneWay() {
        return oneWay;
    }

    /** Upper bound, in days after the departure, of the return window; -1 for none. */
    public int getSelectedTripIndex() {
        return selectedTripIndex;
    }

    /** Lower bound, in days after the departure, of the return window; 0 for none. */
    public int getCurrentStep() {
        return currentStep;
    }

    /** Outbound availability per day. */
    public HashMap<Long, Boolean> getSeatSelections() {
        return seatSelections;
    }

    /** Return availability per day. */
    public HashMap<Long, Boolean> getMealSelections() {
        return mealSelections;
    }
}
