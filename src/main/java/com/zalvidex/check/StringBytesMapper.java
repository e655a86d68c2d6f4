package com.zalvidex.check;

import com.app.iterables.Mapper;

/**
 * Stateless singleton mapper; a non-String argument fails the cast with ClassCastException.
 */
final class StringBytesMapper implements Mapper {

    private static final StringBytesMapper INSTANCE = new StringBytesMapper();

    private StringBytesMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object source) {
        return DeviceInfoFactory.stringToBytes((String) source);
    }
}
