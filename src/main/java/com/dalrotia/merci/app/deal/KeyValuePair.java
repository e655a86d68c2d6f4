package com.dalrotia.merci.app.deal;

/**
 * A code and its label, e.g. an airport code and the airport name.
 */
public class KeyValuePair {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
