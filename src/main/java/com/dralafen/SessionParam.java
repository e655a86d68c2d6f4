/*
 * Wraps a session string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class SessionParam extends NamedValue {
    public SessionParam(String sess) {
        super(sess);
    }
}
