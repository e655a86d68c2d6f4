package com.zalvidex.check;

import com.app.iterables.Supplier;
import java.util.Random;

final class RandomIntSource implements Supplier {

  private final Random random;

  private RandomIntSource(Random random) {
    this.random = random;
  }

  public static Supplier create(Random random) {
    RandomIntSource randomIntSource = new RandomIntSource(random);
    return randomIntSource;
  }

  @Override
  public Object get() {
    // Each call draws a fresh value from the shared Random, boxed to Integer.
    Integer value = random.nextInt();
    return value;
  }
}
