/*
 * Wraps a name string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class NameParam extends NamedValue {
    public NameParam(String name) {
        super(name);
    }
}
