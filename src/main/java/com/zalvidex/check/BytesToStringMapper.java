package com.zalvidex.check;

import com.app.iterables.Mapper;
import support.common.io.text.codec.binary.ByteEncoder;

final class BytesToStringMapper implements Mapper {

    private static final BytesToStringMapper INSTANCE = new BytesToStringMapper();

    private BytesToStringMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object source) {
        // Decodes the encoder's output with the platform default charset; the input must be a byte
        // array.
        String str = new String(ByteEncoder.encode((byte[]) source));
        return str;
    }
}
