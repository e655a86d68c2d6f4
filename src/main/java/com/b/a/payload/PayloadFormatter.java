package com.b.a.payload;

import com.app.iterables.Mapper;

/**
 * Stateless singleton mapper that marks an encoded payload with its format version ("1.").
 */
final class PayloadFormatter implements Mapper<String, String> {
    private static final PayloadFormatter INSTANCE = new PayloadFormatter();

    private PayloadFormatter() {}

    public static Mapper<String, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public final String map(String text) {
        return EncryptingPipeline.prependVersion(text);
    }
}
