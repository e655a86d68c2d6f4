/*
 * Supplier that returns the next int from the Random passed to create, so each get advances that
 * generator's sequence.
 */
package com.zalvidex.check;

import com.app.iterables.Supplier;
import java.util.Random;

final class RandomIntSource implements Supplier {

  private final Random random;

  private RandomIntSource(Random random) {
    this.random = random;
  }

  public static Supplier create(Random random) {
    return new RandomIntSource(random);
  }

  @Override
  public Object get() {
    return random.nextInt();
  }
}
