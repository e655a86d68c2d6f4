package com.dalrotia.merci.app.deal;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * A named text style from the styles config: typeface and text size in sp.
 */
public class TextStyle {

    private String label;
    private Typeface typeface;
    private int textSize;
    // The styles config carries no colour, so text in these styles is drawn black.
    private int color = Color.BLACK;

    public void setLabel(String label) {
        this.label = label;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Same as {@link #getTypeface()}. */
    public Typeface getFont() {
        return typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getColor() {
        return color;
    }
}
