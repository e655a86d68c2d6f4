/*
 * Stateless singleton supplier whose get returns DeviceInfoFactory.loadedClassCount, queried anew
 * on every call.
 */
package com.zalvidex.check;

import com.app.iterables.Supplier;

final class IntegerSource implements Supplier {

  private static final IntegerSource INSTANCE = new IntegerSource();

  private IntegerSource() {
  }

  public static Supplier getInstance() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return DeviceInfoFactory.loadedClassCount();
  }
}
