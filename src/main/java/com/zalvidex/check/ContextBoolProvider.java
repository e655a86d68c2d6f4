package com.zalvidex.check;

import android.content.Context;
import com.app.iterables.ThrowingSupplier;

/**
 * Holds a Context; declared as a throwing supplier, so callers must handle exceptions from get.
 */
final class ContextBoolProvider implements ThrowingSupplier {

    private final Context context;

    private ContextBoolProvider(Context context) {
        this.context = context;
    }

    public static ThrowingSupplier create(Context context) {
        return new ContextBoolProvider(context);
    }

    @Override
    public final Object get() {
        return DeviceInfoFactory.isTablet(context);
    }
}
