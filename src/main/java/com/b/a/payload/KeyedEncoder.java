package com.b.a.payload;

import com.app.iterables.Mapper;

/**
 * Mapper that encrypts a String input with the given pipeline; a new instance is made per
 * pipeline.
 */
final class KeyedEncoder implements Mapper {
  // Call counters, updated on every call.
  private static int step;

  private final EncryptingPipeline encryptor;

  private static int state = 1;

  private KeyedEncoder(EncryptingPipeline encryptingPipeline) {
    encryptor = encryptingPipeline;
  }

  @Override
  public final Object map(Object o) {
    int current = step;
    // Evaluates to step + 0x79, so with step 0 this gives 121.
    int next = (current & 0x79) - ~-(-(current | 0x79)) - 1;
    state = next % 128;
    int parity = next % 2;
    // The input must be a String; the cast fails otherwise.
    byte[] encrypted = EncryptingPipeline.encrypt(encryptor, (String) o);
    int after = state;
    int low = after & 0x51;
    int high = -(-(after ^ 0x51 | low));
    int afterNext = (low & high) + (high | low);
    step = afterNext % 128;
    int afterParity = afterNext % 2;
    return encrypted;
  }

  public static Mapper create(EncryptingPipeline encryptingPipeline) {
    KeyedEncoder mapper = new KeyedEncoder(encryptingPipeline);
    int current = step;
    // step + 0x1b, because the XOR plus the shifted AND is the sum.
    int next = (current ^ 0x1b) + ((current & 0x1b) << 1);
    state = next % 128;
    int parity = next % 2;
    return mapper;
  }
}
