package com.dalrotia.merci.app.deal;

/**
 * One row of the country code list: the country's dial number code, its ISO code and its name.
 */
public class CountryEntry {

    /**
     * Column of the country code list that a lookup compares against.
     */
    public enum CountryColumn {
        COUNTRY_NAME,
        COUNTRY_CODE,
        NUMBER_CODE
    }

    private String countryCode;
    private String numberCode;
    private String countryName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNumberCode() {
        return numberCode;
    }

    public void setNumberCode(String numberCode) {
        this.numberCode = numberCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
