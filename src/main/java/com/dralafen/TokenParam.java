/*
 * Wraps a token string as a NamedValue, compared and hashed by that string.
 */
package com.dralafen;

public final class TokenParam extends NamedValue {
    public TokenParam(String token) {
        super(token);
    }
}
