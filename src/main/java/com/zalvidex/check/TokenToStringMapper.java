package com.zalvidex.check;

import com.app.iterables.Mapper;
import com.b.a.payload.AuthToken;
import com.b.a.payload.TokenFormatter;

/**
 * Stateless singleton formatting an AuthToken into a String; other argument types fail the cast.
 */
final class TokenToStringMapper implements Mapper {

    private static final TokenToStringMapper INSTANCE = new TokenToStringMapper();

    private TokenToStringMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object authToken) {
        return TokenFormatter.formatToken((AuthToken) authToken);
    }
}
