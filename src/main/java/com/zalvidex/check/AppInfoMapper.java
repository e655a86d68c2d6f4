package com.zalvidex.check;

import android.content.pm.ApplicationInfo;
import com.app.iterables.Mapper;

/**
 * Stateless singleton; the argument must be an ApplicationInfo or the cast throws.
 */
final class AppInfoMapper implements Mapper {

    private static final AppInfoMapper INSTANCE = new AppInfoMapper();

    private AppInfoMapper() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object applicationInfo) {
        return DeviceInfoFactory.apkDigest((ApplicationInfo) applicationInfo);
    }
}
