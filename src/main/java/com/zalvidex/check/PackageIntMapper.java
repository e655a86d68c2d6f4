package com.zalvidex.check;

import android.content.pm.PackageInfo;
import com.app.iterables.Mapper;

/**
 * Stateless singleton; expects a PackageInfo argument, and any other type fails the cast.
 */
final class PackageIntMapper implements Mapper {

    private static final PackageIntMapper INSTANCE = new PackageIntMapper();

    private PackageIntMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object packageInfo) {
        return DeviceInfoFactory.getPackageIndex((PackageInfo) packageInfo);
    }
}
