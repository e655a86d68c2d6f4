/*
 * Wraps a label string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class LabelParam extends NamedValue {
    public LabelParam(String label) {
        super(label);
    }
}
