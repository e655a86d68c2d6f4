package com.zalvidex.check;

import com.app.iterables.Mapper;
import android.util.Base64;

final class BytesToStringMapper implements Mapper {

    private static final BytesToStringMapper INSTANCE = new BytesToStringMapper();

    private BytesToStringMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object source) {
        // Decodes the encoder's output with the platform default charset; the input must be a byte
        // array.
        return new String(Base64.encode((byte[]) source, Base64.NO_WRAP));
    }
}
