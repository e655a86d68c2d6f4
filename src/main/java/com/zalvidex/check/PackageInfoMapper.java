/*
 * Stateless singleton mapper that turns each PackageInfo into the Optional that
 * DeviceInfoFactory.toOptional builds from it.
 */
package com.zalvidex.check;

import android.content.pm.PackageInfo;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;

final class PackageInfoMapper implements Mapper {

  private static final PackageInfoMapper INSTANCE = new PackageInfoMapper();

  private PackageInfoMapper() {
  }

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object map(Object obj) {
    // Non-PackageInfo input throws ClassCastException.
    return DeviceInfoFactory.toOptional((PackageInfo) obj);
  }
}
