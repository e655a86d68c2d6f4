/*
 * Throwing supplier that reports whether DeviceInfoFactory.isDevelopmentSettingsEnabled holds for
 * the Context captured at create time.
 */
package com.zalvidex.check;

import android.content.Context;
import com.app.iterables.ThrowingSupplier;

final class ContextFlagSupplier implements ThrowingSupplier {

  private final Context context;

  private ContextFlagSupplier(Context context) {
    this.context = context;
  }

  public static ThrowingSupplier create(Context context) {
    return new ContextFlagSupplier(context);
  }

  @Override
  public Object get() {
    // Evaluated afresh on each get, not cached.
    return DeviceInfoFactory.isDevelopmentSettingsEnabled(context);
  }
}
