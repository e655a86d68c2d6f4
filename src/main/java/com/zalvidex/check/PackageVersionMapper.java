package com.zalvidex.check;

import android.content.pm.PackageInfo;
import com.app.iterables.Mapper;

/**
 * Stateless singleton adapter; the argument must be a PackageInfo, otherwise the cast throws
 * ClassCastException.
 */
final class PackageVersionMapper implements Mapper {

    private static final PackageVersionMapper INSTANCE = new PackageVersionMapper();

    private PackageVersionMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object packageInfo) {
        return DeviceInfoFactory.getPackageVersion((PackageInfo) packageInfo);
    }
}
