package com.dalrotia.merci.app.tripcard.button;

import lombok.EqualsAndHashCode;

/**
 * One booked flight (or the shown leg of a round trip / multi-leg group) as parsed from the stored
 * trip list by TravelJsonParser. Some values are read under more than one name by different
 * screens; each such getter returns the same field.
 * Equality covers every parsed value except the time left to departure, which changes with the
 * clock.
 */
@EqualsAndHashCode
public class Trip {

    private String tripType;
    private String groupJson;
    private String originName;
    private String destinationName;
    private String originCode;
    private String destinationCode;
    private String recLoc;
    private String initialOfficeId;
    private String currency;
    private boolean onHold;
    private boolean serviceCatalogAvailable;
    private boolean payNowEnabled;
    private long onHoldLimitDate;
    private boolean onHoldExpired;
    private String cabinClass;
    private String numberOfStops;
    private String numberOfTravellers;
    private boolean checkInOpen;
    private long checkInOpenCounter;
    private String duration;
    private String originCountryCode;
    private String destinationCountryCode;
    private String originCityCode;
    private String destinationCityCode;
    private String originLocation;
    private String destinationLocation;
    private String eTicketNumber;
    private String ffNumber;
    private String beginDateTimeGmt;
    private String endDateTimeGmt;
    private String segmentsJson;
    private String lastName;
    private String totalAmount;
    private String day;
    private String month;
    private String departureDate;
    private String arrivalDate;
    private String arrivalDayLabel;
    private String departureTime;
    private String arrivalTime;
    @EqualsAndHashCode.Exclude
    private String timeToDeparture;
    private String localDepartureDateTime;
    private String localArrivalDateTime;
    private long departureMillis;
    private String dateLabel;
    private boolean partiallyFlown;
    private boolean completed;
    private int remainingLegs;
    private boolean hasBoardingPass;
    private boolean boardingPassMatched;
    private boolean checkedIn;
    private long checkInAlarmTime;
    private boolean charter;

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getAllTripJson() {
        return groupJson;
    }

    public void setGroupJson(String groupJson) {
        this.groupJson = groupJson;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getRecLoc() {
        return recLoc;
    }

    public void setRecLoc(String recLoc) {
        this.recLoc = recLoc;
    }

    public String getInitialOfficeId() {
        return initialOfficeId;
    }

    public void setInitialOfficeId(String initialOfficeId) {
        this.initialOfficeId = initialOfficeId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public boolean isServiceCatalogAvailable() {
        return serviceCatalogAvailable;
    }

    public void setServiceCatalogAvailable(boolean serviceCatalogAvailable) {
        this.serviceCatalogAvailable = serviceCatalogAvailable;
    }

    public boolean isPayNowEnabled() {
        return payNowEnabled;
    }

    public void setPayNowEnabled(boolean payNowEnabled) {
        this.payNowEnabled = payNowEnabled;
    }

    public long getOnHoldLimitDate() {
        return onHoldLimitDate;
    }

    public void setOnHoldLimitDate(long onHoldLimitDate) {
        this.onHoldLimitDate = onHoldLimitDate;
    }

    public void setOnHoldExpired(boolean onHoldExpired) {
        this.onHoldExpired = onHoldExpired;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public void setNumberOfStops(String numberOfStops) {
        this.numberOfStops = numberOfStops;
    }

    public String getPaxCount() {
        return numberOfTravellers;
    }

    public void setNumberOfTravellers(String numberOfTravellers) {
        this.numberOfTravellers = numberOfTravellers;
    }

    public boolean isCheckInOpen() {
        return checkInOpen;
    }

    public void setCheckInOpen(boolean checkInOpen) {
        this.checkInOpen = checkInOpen;
    }

    public long getCheckInOpenCounter() {
        return checkInOpenCounter;
    }

    public void setCheckInOpenCounter(long checkInOpenCounter) {
        this.checkInOpenCounter = checkInOpenCounter;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOutboundCountryCode() {
        return originCountryCode;
    }

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }

    public String getInboundCountryCode() {
        return destinationCountryCode;
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        this.destinationCountryCode = destinationCountryCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public void setDestinationCityCode(String destinationCityCode) {
        this.destinationCityCode = destinationCityCode;
    }

    public void setOriginLocation(String originLocation) {
        this.originLocation = originLocation;
    }

    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public void setETicketNumber(String eTicketNumber) {
        this.eTicketNumber = eTicketNumber;
    }

    public void setFfNumber(String ffNumber) {
        this.ffNumber = ffNumber;
    }

    public void setBeginDateTimeGmt(String beginDateTimeGmt) {
        this.beginDateTimeGmt = beginDateTimeGmt;
    }

    public void setEndDateTimeGmt(String endDateTimeGmt) {
        this.endDateTimeGmt = endDateTimeGmt;
    }

    /** Arrival as GMT epoch milliseconds, in the text form the trip list stores it. */
    public String getEndTime() {
        return endDateTimeGmt;
    }

    public String getSegmentsJson() {
        return segmentsJson;
    }

    public void setWatchData(String segmentsJson) {
        this.segmentsJson = segmentsJson;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getEndDateLabel() {
        return arrivalDayLabel;
    }

    public void setArrivalDayLabel(String arrivalDayLabel) {
        this.arrivalDayLabel = arrivalDayLabel;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getCountdown() {
        return timeToDeparture;
    }

    public void setTimeToDeparture(String timeToDeparture) {
        this.timeToDeparture = timeToDeparture;
    }

    public void setLocalDepartureDateTime(String localDepartureDateTime) {
        this.localDepartureDateTime = localDepartureDateTime;
    }

    public void setLocalArrivalDateTime(String localArrivalDateTime) {
        this.localArrivalDateTime = localArrivalDateTime;
    }

    public long getDepartureTime() {
        return departureMillis;
    }

    public long getDepartureDateTime() {
        return departureMillis;
    }

    public long getStartTime() {
        return departureMillis;
    }

    public void setDepartureMillis(Long departureMillis) {
        this.departureMillis = departureMillis;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getStartDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public boolean isPartiallyFlown() {
        return partiallyFlown;
    }

    public void setPartiallyFlown(boolean partiallyFlown) {
        this.partiallyFlown = partiallyFlown;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFlown() {
        return completed;
    }

    public boolean isPast() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getRemainingLegs() {
        return remainingLegs;
    }

    public void setRemainingLegs(int remainingLegs) {
        this.remainingLegs = remainingLegs;
    }

    public void setHasBoardingPass(boolean hasBoardingPass) {
        this.hasBoardingPass = hasBoardingPass;
    }

    public void setBoardingPassMatched(boolean boardingPassMatched) {
        this.boardingPassMatched = boardingPassMatched;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public void setCheckInAlarmTime(long checkInAlarmTime) {
        this.checkInAlarmTime = checkInAlarmTime;
    }

    public boolean isCharter() {
        return charter;
    }

    /** Booking reference: the same value as getRecLoc(). */
    public String getBookingRef() {
        return recLoc;
    }

    /** Legs of one booking share the key, so round trips and groups are merged by it. */
    public String getTripKey() {
        return recLoc;
    }

    /** Image keys are "originCountry###destinationCountry". */
    public String getKeyPrefix() {
        return originCountryCode;
    }

    public String getKeySuffix() {
        return destinationCountryCode;
    }

    /** Local destination drawables are named after the arrival airport code. */
    public String getImageName() {
        return destinationCode;
    }

    /** An on-hold booking whose payment time limit has passed is no longer valid. */
    public boolean isCancelled() {
        return onHoldExpired;
    }

    /** The booking reference matched a boarding pass, but not for this flight. */
    public boolean isPartiallyCheckedIn() {
        return boardingPassMatched && !checkedIn;
    }
}
