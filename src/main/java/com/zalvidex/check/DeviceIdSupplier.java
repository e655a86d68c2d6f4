package com.zalvidex.check;

import android.os.Build;

import com.app.iterables.Supplier;
import com.app.options.SharedCharsets;

import java.util.UUID;

/**
 * A device id derived from the hardware and build identity, so it stays the same across installs
 * of the app on one device build.
 */
final class DeviceIdSupplier implements Supplier<String> {
    private static final DeviceIdSupplier INSTANCE = new DeviceIdSupplier();

    private DeviceIdSupplier() {
    }

    static Supplier<String> instance() {
        return INSTANCE;
    }

    @Override
    public final String get() {
        String identity = Build.BOARD + '/' + Build.BRAND + '/' + Build.DEVICE + '/' + Build.HARDWARE + '/'
            + Build.MANUFACTURER + '/' + Build.MODEL + '/' + Build.PRODUCT + '/' + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(identity.getBytes(SharedCharsets.UTF8)).toString();
    }
}
