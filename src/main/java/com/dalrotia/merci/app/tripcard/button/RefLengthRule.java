package com.dalrotia.merci.app.tripcard.button;

import java.util.ArrayList;

/**
 * The booking-reference lengths a form accepts, and the longest of them (the input limit).
 */
public class RefLengthRule {
    private int maxLength;
    private ArrayList<Integer> allowedLengths;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public ArrayList<Integer> getAllowedLengths() {
        return allowedLengths;
    }

    public void setAllowedLengths(ArrayList<Integer> allowedLengths) {
        this.allowedLengths = allowedLengths;
    }
}
