package com.b.a.payload;

import org.json.JSONException;
import com.app.iterables.Catchers;
import com.app.iterables.Optional;
import com.app.iterables.Result;
import com.app.options.ClientOptions;

/**
 * Holds an optional auth token; equality and hash depend only on that token.
 */
public final class Pipeline {
  // Call counters; several paths branch on their parity.
  private static int step;
  private static int state = 1;
  private Optional<AuthToken> token;

  public Pipeline() {}

  public static Result<ClientOptions, JSONException> parse(String str) {
    int current = step;
    // Evaluates to step + 0x17, so with step at 0 this gives 23, and state becomes 23.
    int next = ((current ^ 0x17 | current & 0x17) << 1) - (~current & 0x17 | current & ~0x17);
    // Keeps the counter in 0..127 while step stays non-negative.
    state = next % 128;
    int parity = next % 2;
    // Parses first, then builds the request; a JSONException from either stage ends up in the
    // Result instead of being thrown.
    Result result = Result.<String, JSONException>ofValue(str)
      .flatMap(Catchers.mapOrCatch(StringTokenMapper.getInstance(), JSONException.class))
      .flatMap(Catchers.mapOrCatch(RequestFactory.getInstance(), JSONException.class));
    int after = step;
    int afterNext = ((after ^ 0x3b | after & 0x3b) << 1) - (~after & 0x3b | after & ~0x3b);
    state = afterNext % 128;
    int afterParity = afterNext % 2;
    return result;
  }

  /**
   * The token is stored as given; a null here makes getToken return null and equals and hashCode
   * throw.
   */
  public Pipeline(Optional<AuthToken> token) {
    this.token = token;
  }

  public final Optional<AuthToken> getToken() {
    int current = state;
    int low = current & 0x1b;
    // The same as state + 0x1b: with state 1 this gives 28, and step becomes 28.
    int next = low + (current ^ 0x1b | low);
    step = next % 128;
    int parity = next % 2;
    Optional<AuthToken> token = this.token;
    int after = step;
    int afterLow = after & 0x1f;
    int afterNext = ((after | 0x1f) & ~afterLow) - ~-(-(afterLow << 1)) - 1;
    state = afterNext % 128;
    if ((afterNext % 2 == 0 ? 0 : 1) != 1) {
      try {
        ((Pipeline) null).superHashCode();
        return token;
      } catch (Throwable e) {
        throw e;
      }
    }
    return token;
  }

  @Override
  public final boolean equals(Object o) {
    // step + 122 - 1, so with step 0 this gives 121 and odd parity, which takes the plain identity
    // check.
    int entry = step + 122;
    int one = 1;
    int next = entry - 1;
    state = next % 128;
    int parity = next % 2;
    int zero = 0;
    same: {
      if ((parity == 0 ? 1 : 0) != 0) {
        int marker;
        try {
          int length = ((Object[]) null).length;
          marker = this == o ? 71 : 83;
        } catch (Throwable e) {
          throw e;
        }
        if (marker == 71) {
          break same;
        }
      } else if ((this == o ? 1 : 0) == 1) {
        break same;
      }
      // Different classes or a null argument fall through to return false.
      if ((o != null ? 1 : 0) == 1) {
        int current = step;
        int mixed = (current & 0x4a) + (current | 0x4a) - 0 - 1;
        state = mixed % 128;
        int mixedParity = mixed % 2;
        if ((getClass() != o.getClass() ? 0 : 1) != 0) {
          Pipeline other = (Pipeline) o;
          // Compares the tokens through Optional.equals, so two empty tokens are equal.
          boolean equals = token.equals(other.token);
          int afterEquals = step;
          int low = afterEquals & 3;
          int result = ((afterEquals ^ 3 | low) << 1) - ((afterEquals | 3) & ~low);
          state = result % 128;
          if ((result % 2 != 0 ? 1 : zero) != 1) {
            try {
              ((Pipeline) null).superHashCode();
              return equals;
            } catch (Throwable e) {
              throw e;
            }
          }
          return equals;
        }
      }
      int miss = step + 109 - 1;
      int missNext = ~miss + ((miss & ~0) << 1);
      state = missNext % 128;
      if ((missNext % 2 != 0 ? 0 : one) != 0) {
        try {
          int length = ((Object[]) null).length;
          return false;
        } catch (Throwable e) {
          throw e;
        }
      }
      return false;
    }
    int current = state;
    int low = current & 9;
    int shifted = (current ^ 9 | low) << 1;
    int negated = -((current | 9) & ~low);
    int hit = ((shifted | negated) << 1) - (negated ^ shifted);
    step = hit % 128;
    if (hit % 2 != 0) {}
    int last = state + 100 - 1;
    step = last % 128;
    int lastParity = last % 2;
    return true;
  }

  @Override
  public final int hashCode() {
    int current = step;
    int next = (current ^ 0x2c) + ((current & 0x2c) << 1) - 0 - 1;
    state = next % 128;
    int hashCode;
    if ((next % 2 == 0 ? 1 : 0) != 0) {
      // Hash comes only from the token, which matches equals.
      hashCode = token.hashCode();
      try {
        ((Pipeline) null).superHashCode();
      } catch (Throwable e) {
        throw e;
      }
    } else {
      hashCode = token.hashCode();
    }
    return hashCode;
  }

  /**
   * Exposes Object.hashCode, because hashCode is overridden above.
   */
  private int superHashCode() {
    return super.hashCode();
  }
}
