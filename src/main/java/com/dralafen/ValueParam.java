/*
 * Wraps a value string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class ValueParam extends NamedValue {
    public ValueParam(String value) {
        super(value);
    }
}
