/*
 * Throwing mapper that resolves a package name to package info through the DeviceInfoFactory given
 * to create, plus a helper that unwraps a Result into its value or rethrows its failure unchecked.
 */
package com.zalvidex.check;

import android.content.pm.PackageManager;
import com.dralafen.IoTimedException;
import com.dralafen.TimedException;
import com.dralafen.WrappedTimedException;
import com.app.iterables.Result;
import com.app.iterables.ThrowingMapper;

final class PackageInfoLookup implements ThrowingMapper {

  private DeviceInfoFactory source;

  PackageInfoLookup() {
  }

  /**
   * Returns the Result's value; WrappedTimedException and IoTimedException are rethrown as they
   * are, and any other TimedException is wrapped in a WrappedTimedException that keeps its elapsed
   * millis and clock.
   */
  static <T> T valueOrThrow(Result<T, TimedException> result) {
    try {
      try {
        return result.getOrThrow();
      } catch (WrappedTimedException | IoTimedException o) {
        throw o;
      } catch (TimedException timedException) {
        throw new WrappedTimedException(timedException, timedException.getElapsedMillis(), timedException.getClock());
      }
    } catch (Throwable thrown) {
      // Every throwable leaves unchecked, so callers need no throws clause.
      throw sneakyThrow(thrown);
    }
  }

  private PackageInfoLookup(DeviceInfoFactory source) {
    this.source = source;
  }

  public static ThrowingMapper create(DeviceInfoFactory source) {
    return new PackageInfoLookup(source);
  }

  @Override
  public Object map(Object input) throws PackageManager.NameNotFoundException {
    return DeviceInfoFactory.findPackageInfo(source, (String) input);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
