package com.zalvidex.check;

import com.app.iterables.Supplier;

/**
 * Stateless adapter that reads the development flag from DeviceInfoFactory each time it is called.
 */
final class BoolSupplier implements Supplier {

    private static final BoolSupplier INSTANCE = new BoolSupplier();

    private BoolSupplier() { }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return DeviceInfoFactory.isDevelopmentEnabled();
    }
}
