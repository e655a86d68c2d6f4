/*
 * Holds one mutable String value, which stays null until setValue is called.
 */
package com.dalrotia.merci.app.home.model;

public class StringHolder {
    private String value = null;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
