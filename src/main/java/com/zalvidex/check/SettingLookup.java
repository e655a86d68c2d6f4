package com.zalvidex.check;

import android.content.ContentResolver;
import com.app.iterables.Mapper;

/**
 * Keeps one ContentResolver and looks up each String key against it per call.
 */
final class SettingLookup implements Mapper {

    private final ContentResolver resolver;

    private SettingLookup(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static Mapper create(ContentResolver resolver) {
        return new SettingLookup(resolver);
    }

    @Override
    public final Object map(Object key) {
        return DeviceInfoFactory.secureSetting(resolver, (String) key);
    }
}
