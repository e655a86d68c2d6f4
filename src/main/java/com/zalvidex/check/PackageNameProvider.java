package com.zalvidex.check;

import android.content.Context;
import com.app.iterables.Supplier;

/**
 * Holds its Context, so the supplier keeps that Context reachable while it lives.
 */
final class PackageNameProvider implements Supplier {

    private final Context context;

    private PackageNameProvider(Context context) {
        this.context = context;
    }

    public static Supplier create(Context context) {
        return new PackageNameProvider(context);
    }

    @Override
    public final Object get() {
        return DeviceInfoFactory.getPackageName(context);
    }
}
