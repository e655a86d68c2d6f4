/*
 * Carries a full flight search: passenger types, cabin class, trip type, multi-city legs, option
 * flags and codes, on top of the inherited airports and times. For trip types "R" and "O" the
 * inherited fields describe the journey, and for any other trip type the adapter reads
 * multiCityObjects instead. The copy constructor gives a working copy whose passenger list, leg
 * list, cabin class and calendars are new objects. Edits to the copy therefore leave the source
 * unchanged.
 */
package com.dalrotia.merci.app.search.model;

import java.util.ArrayList;
import java.util.List;

public class SearchPageObject extends SearchObject {
    private ArrayList<PaxTypeObject> paxTypeObjects;
    private CabinClassObject cabinClassObject;
    /**
     * The adapter reads "R" as a round trip, "O" as one way, and any other value as multi-city.
     */
    private String tripType;
    /**
     * Legs in travel order: the adapter takes its airports from the first leg and its date range
     * from the first and last legs' departures.
     */
    private List<SearchObject> multiCityObjects;
    private boolean flexDateEnabled;
    private boolean searchByPriceEnabled;
    private boolean payWithMilesEnabled;
    private boolean isCompanionFlowEnabled;
    private String defaultFareFamily;
    private String corporateCode;
    private String offerId;
    private String selectedCardType;
    /**
     * Stays -1 until a time is set; the copy constructor carries it over.
     */
    private long lastSearchTime = -1;
    private String promoCode;
    private ArrayList<PaxExtraInfo> paxExtraInfos;
    public static final String CARD_TYPE_INTERNATIONAL = "INTERNATIONAL";
    public static final String CARD_TYPE_LOCAL = "LOCAL";

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public ArrayList<PaxExtraInfo> getPaxExtraInfos() {
        return paxExtraInfos;
    }

    public void setPaxExtraInfos(ArrayList<PaxExtraInfo> paxExtraInfos) {
        this.paxExtraInfos = paxExtraInfos;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public boolean isPayWithMilesEnabled() {
        return payWithMilesEnabled;
    }

    public void setPayWithMilesEnabled(boolean payWithMilesEnabled) {
        this.payWithMilesEnabled = payWithMilesEnabled;
    }

    public ArrayList<PaxTypeObject> getPaxTypeObjects() {
        return paxTypeObjects;
    }

    public void setPaxTypeObjects(ArrayList<PaxTypeObject> paxTypeObjects) {
        this.paxTypeObjects = paxTypeObjects;
    }

    public CabinClassObject getCabinClassObject() {
        return cabinClassObject;
    }

    public void setCabinClassObject(CabinClassObject cabinClassObject) {
        this.cabinClassObject = cabinClassObject;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public List<SearchObject> getMultiCityObjects() {
        return multiCityObjects;
    }

    public void setMultiCityObjects(List<SearchObject> multiCityObjects) {
        this.multiCityObjects = multiCityObjects;
    }

    public boolean isFlexDateEnabled() {
        return flexDateEnabled;
    }

    public void setFlexDateEnabled(boolean flexDateEnabled) {
        this.flexDateEnabled = flexDateEnabled;
    }

    public boolean isSearchByPriceEnabled() {
        return searchByPriceEnabled;
    }

    /**
     * The setter for searchByPriceEnabled, whose name differs from its getter
     * isSearchByPriceEnabled.
     */
    public void setSearchPriceEnabled(boolean searchByPriceEnabled) {
        this.searchByPriceEnabled = searchByPriceEnabled;
    }

    public SearchPageObject() {
        super();
    }

    public SearchPageObject(SearchPageObject searchPageObject) {
        // The superclass copy runs first and duplicates the airports, calendars and times.
        super(searchPageObject);
        this.tripType = searchPageObject.getTripType();
        // A null passenger list stays null; otherwise every entry is copied into a new list, so
        // the two searches never share a PaxTypeObject.
        if(searchPageObject.getPaxTypeObjects() != null){
            this.paxTypeObjects = new ArrayList<>();
            for (PaxTypeObject paxTypeObject: searchPageObject.getPaxTypeObjects()){
                this.paxTypeObjects.add(new PaxTypeObject(paxTypeObject));
            }
        }
        // Legs are copied the same way through the SearchObject copy constructor, which also
        // clones each leg's calendars.
        if(searchPageObject.getMultiCityObjects() != null) {
            this.multiCityObjects = new ArrayList<>();
            for (SearchObject searchObject : searchPageObject.getMultiCityObjects()) {
                this.multiCityObjects.add(new SearchObject(searchObject));
            }
        }
        // The cabin class is copied, not shared: the getter's result goes straight into the
        // CabinClassObject copy constructor.
        this.cabinClassObject = new CabinClassObject(searchPageObject.getCabinClassObject());
        // These fields are Strings, booleans and a long, so plain assignment shares nothing that
        // can change.
        this.flexDateEnabled = searchPageObject.isFlexDateEnabled();
        this.defaultFareFamily = searchPageObject.getDefaultFareFamily();
        this.corporateCode = searchPageObject.getCorporateCode();
        this.searchByPriceEnabled = searchPageObject.isSearchByPriceEnabled();
        this.payWithMilesEnabled = searchPageObject.isPayWithMilesEnabled();
        this.offerId = searchPageObject.getOfferId();
        this.selectedCardType = searchPageObject.getSelectedCardType();
        this.isCompanionFlowEnabled = searchPageObject.isCompanionFlowEnabled();
        this.lastSearchTime = searchPageObject.getLastSearchTime();
        this.promoCode = searchPageObject.getPromoCode();
    }

    public String getDefaultFareFamily() {
        return defaultFareFamily;
    }

    public void setDefaultFareFamily(String defaultFareFamily) {
        this.defaultFareFamily = defaultFareFamily;
    }

    public String getCorporateCode() {
        return corporateCode;
    }

    public void setCorporateCode(String corporateCode) {
        this.corporateCode = corporateCode;
    }

    public String getSelectedCardType() {
        return selectedCardType;
    }

    public void setSelectedCardType(String selectedCardType) {
        this.selectedCardType = selectedCardType;
    }

    public boolean isCompanionFlowEnabled() {
        return isCompanionFlowEnabled;
    }

    public void setCompanionFlowEnabled(boolean companionFlowEnabled) {
        isCompanionFlowEnabled = companionFlowEnabled;
    }

    public long getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(long lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

}
