/*
 * Stateless singleton mapper that passes each File to DeviceInfoFactory.digestOf and returns the
 * result.
 */
package com.zalvidex.check;

import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import java.io.File;

final class FileMapper implements Mapper {

  private static final FileMapper INSTANCE = new FileMapper();

  private FileMapper() {
  }

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object map(Object file) {
    // Non-File input throws ClassCastException.
    return DeviceInfoFactory.digestOf((File) file);
  }
}
