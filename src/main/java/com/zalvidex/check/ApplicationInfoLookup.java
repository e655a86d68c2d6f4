/*
 * Throwing mapper that resolves a package name to application info through
 * DeviceInfoFactory.findApplicationInfo, bound to the DeviceInfoFactory given to create.
 */
package com.zalvidex.check;

import android.content.pm.PackageManager;
import com.app.iterables.ThrowingMapper;

final class ApplicationInfoLookup implements ThrowingMapper {

  private final DeviceInfoFactory source;

  private ApplicationInfoLookup(DeviceInfoFactory source) {
    this.source = source;
  }

  public static ThrowingMapper create(DeviceInfoFactory source) {
    return new ApplicationInfoLookup(source);
  }

  @Override
  public Object map(Object packageName) throws PackageManager.NameNotFoundException {
    // The input must be a String, and a failed lookup propagates as NameNotFoundException.
    return DeviceInfoFactory.findApplicationInfo(source, (String) packageName);
  }
}
