/*
 * Holds the options for one request as sixteen fields set through the full constructor, with
 * read-only getters and value-based equals and hashCode over every field. Two static counters are
 * shared by all instances and threads, and nearly every method advances them. Several methods
 * check a counter's parity and throw an ArithmeticException or NullPointerException on one parity,
 * so whether a call throws depends on every counter update made before it, on any instance. The
 * static helpers mapOf and toMap build unmodifiable maps from entries and advance the same
 * counters.
 */
package com.app.options;

import com.dralafen.TokenParam;
import com.app.iterables.Optional;
import com.b.a.payload.Payload;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class RequestOptions {
   // Counters advanced on every call; a step with the unexpected parity runs a trap that throws.
   private static int scrambleSeed = 1;
   private static int scrambleState;
   /**
    * equals and hashCode call methods directly on each Optional field, so these fields must be
    * non-null once those methods reach them.
    */
   private Optional<String> label;
   private Optional<String> mimeType;
   private Optional<String> path;
   private Optional<String> tag;
   private Optional<Iterable<TokenParam>> decoders;
   private Optional<Integer> priority;
   private Optional<Long> timeoutMillis;
   private Optional<Long> timestamp;
   /**
    * Compared and hashed element by element through Arrays, not by array identity.
    */
   private Payload[] transformations;
   private Locale locale;
   private int size;
   private boolean enabled;
   private boolean skipMemory;
   private boolean diskCacheable;
   private boolean transparent;
   private boolean onlyRetained;

   /**
    * Leaves every reference field null. hashCode on such an instance, and equals once it gets past
    * the identity check, throw NullPointerException at the first Optional field they touch.
    */
   public RequestOptions() {
   }

   @SafeVarargs
   public static <K, V> Map<K, V> mapOf(Map.Entry<K, V>... entries) {
      scrambleState = (scrambleSeed + 73) % 128;
      Map<K, V> map = toMap(Arrays.asList(entries));
      scrambleSeed = (scrambleState + 63) % 128;
      return map;
   }

   /**
    * Copies each entry into a fresh HashMap in iteration order and returns an unmodifiable view of
    * it. No other code holds that HashMap, so the result cannot change afterwards.
    */
   public static <K, V> Map<K, V> toMap(Iterable<Map.Entry<K, V>> entries) {
      Map<K, V> map = new HashMap<>();
      Iterator<Map.Entry<K, V>> iterator = entries.iterator();
      scrambleSeed = (scrambleState + 53) % 128;
      // scrambleSeed is not updated inside the loop, so every iteration computes the same step and
      // either every iteration passes the check or the first one throws.
      while (iterator.hasNext()) {
         int step = scrambleSeed + 63;
         scrambleState = step % 128;
         Map.Entry<K, V> entry = iterator.next();
         // With duplicate keys the later entry's value replaces the earlier one. Null keys and
         // values are accepted by HashMap.
         map.put(entry.getKey(), entry.getValue());
         // Throws when step is odd, which happens exactly when scrambleSeed is even. For example,
         // scrambleState 74 gives seed (74+53)%128=127 and step 190, which is even, so there is no
         // trap.
         if (step % 2 != 0) {
            ((RequestOptions) null).superHashCode();
         }
         scrambleState = (scrambleSeed + 85) % 128;
      }

      Map<K, V> result = Collections.unmodifiableMap(map);
      scrambleState = (scrambleSeed + 1) % 128;
      return result;
   }

   /**
    * Stores every argument by reference. The transformations array is shared with the caller, so
    * changes made to it later show up in the getters, equals and hashCode.
    */
   public RequestOptions(boolean enabled, boolean skipMemory, boolean diskCacheable, boolean transparent, boolean onlyRetained, Optional<Iterable<TokenParam>> decoders, Optional<String> label, int size, Optional<String> tag, Payload[] transformations, Optional<Integer> priority, Optional<String> mimeType, Optional<Long> timeoutMillis, Optional<Long> timestamp, Optional<String> path, Locale locale) {
      this.enabled = enabled;
      this.skipMemory = skipMemory;
      this.diskCacheable = diskCacheable;
      this.transparent = transparent;
      this.onlyRetained = onlyRetained;
      this.decoders = decoders;
      this.label = label;
      this.size = size;
      this.tag = tag;
      this.transformations = transformations;
      this.priority = priority;
      this.mimeType = mimeType;
      this.timeoutMillis = timeoutMillis;
      this.timestamp = timestamp;
      this.path = path;
      this.locale = locale;
   }

   /**
    * Throws when scrambleSeed is even. For the first call after class load, seed 1 gives step 84,
    * which is even, so there is no trap and scrambleState becomes 84.
    */
   public final boolean isEnabled() {
      int step = scrambleSeed + 83;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 4 / 0;
      }

      return this.enabled;
   }

   /**
    * Only updates the counters and never throws.
    */
   public final boolean isSkipMemory() {
      scrambleSeed = (scrambleState + 77) % 128;
      boolean value = this.skipMemory;
      scrambleSeed = (scrambleState + 1) % 128;
      return value;
   }

   public final boolean isDiskCacheable() {
      scrambleState = (scrambleSeed + 19) % 128;
      boolean value = this.diskCacheable;
      scrambleSeed = (scrambleState + 19) % 128;
      return value;
   }

   /**
    * Throws when scrambleSeed is even, because then step = seed+105 is odd.
    */
   public final boolean isTransparent() {
      int step = scrambleSeed + 105;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }

      scrambleState = (scrambleSeed + 95) % 128;
      return this.transparent;
   }

   /**
    * The check is inverted here: step = state+29 must be odd, so this throws when scrambleState is
    * odd. With the initial state 0, step is 29 and the call succeeds.
    */
   public final boolean isOnlyRetained() {
      int step = scrambleState + 29;
      scrambleSeed = step % 128;
      if (step % 2 == 0) {
         int trap = 75 / 0;
      }

      return this.onlyRetained;
   }

   public final Optional<Iterable<TokenParam>> getDecoders() {
      int step = scrambleSeed + 101;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         ((RequestOptions) null).superHashCode();
      }

      return this.decoders;
   }

   public final Optional<String> getLabel() {
      scrambleState = (scrambleSeed + 107) % 128;
      Optional<String> value = this.label;
      int step = scrambleState + 43;
      scrambleSeed = step % 128;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }

      return value;
   }

   /**
    * Runs two checks in sequence. For example, seed 1 gives step 112, which is even and passes,
    * and state 112. The second step is 112+63=175, which is odd and passes, leaving seed at 47.
    */
   public final int getSize() {
      int step = scrambleSeed + 111;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 62 / 0;
      }

      int value = this.size;
      step = scrambleState + 63;
      scrambleSeed = step % 128;
      if (step % 2 == 0) {
         int trap = 90 / 0;
      }

      return value;
   }

   public final Optional<String> getTag() {
      int step = scrambleSeed + 99;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 2 / 0;
      }

      return this.tag;
   }

   /**
    * Returns the internal array itself, so a caller's writes to it change this object's equality
    * and hash.
    */
   public final Payload[] getTransformations() {
      scrambleSeed = (scrambleState + 63) % 128;
      Payload[] value = this.transformations;
      scrambleSeed = (scrambleState + 63) % 128;
      return value;
   }

   /**
    * Throws when scrambleState is odd, because then step = state+31 is even.
    */
   public final Optional<Integer> getPriority() {
      int step = scrambleState + 31;
      scrambleSeed = step % 128;
      if (step % 2 == 0) {
         int trap = ((Object[]) null).length;
      }

      return this.priority;
   }

   public final Optional<String> getMimeType() {
      int step = scrambleSeed + 63;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = ((Object[]) null).length;
      }

      return this.mimeType;
   }

   public final Optional<Long> getTimeoutMillis() {
      int step = scrambleSeed + 45;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 36 / 0;
      }

      return this.timeoutMillis;
   }

   public final Optional<Long> getTimestamp() {
      scrambleState = (scrambleSeed + 79) % 128;
      Optional<Long> value = this.timestamp;
      scrambleState = (scrambleSeed + 1) % 128;
      return value;
   }

   public final Optional<String> getPath() {
      int step = scrambleSeed + 15;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 95 / 0;
      }

      return this.path;
   }

   /**
    * Sets scrambleSeed first and then tests seed+3. A call throws when the new seed is even.
    */
   public final Locale getLocale() {
      scrambleSeed = (scrambleState + 109) % 128;
      Locale value = this.locale;
      int step = scrambleSeed + 3;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         ((RequestOptions) null).superHashCode();
      }

      return value;
   }

   @Override
   public final boolean equals(Object other) {
      scrambleState = (scrambleSeed + 95) % 128;
      if (this == other) {
         int step = scrambleSeed + 89;
         scrambleState = step % 128;
         boolean same = step % 2 == 0;
         step = scrambleSeed + 109;
         scrambleState = step % 128;
         if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
         }

         return same;
      }

      if (other != null) {
         scrambleSeed = (scrambleState + 25) % 128;
         // Because the class is final, this passes only when the other object is also a
         // RequestOptions.
         if (this.getClass() == other.getClass()) {
            RequestOptions options = (RequestOptions) other;
            if (this.enabled != options.enabled) {
               scrambleSeed = (scrambleState + 113) % 128;
               scrambleState = (scrambleSeed + 111) % 128;
               return false;
            }

            if (this.skipMemory != options.skipMemory) {
               scrambleSeed = (scrambleState + 23) % 128;
               scrambleSeed = (scrambleState + 71) % 128;
               return false;
            }

            if (this.diskCacheable != options.diskCacheable) {
               scrambleSeed = (scrambleState + 1) % 128;
               int step = scrambleState + 75;
               scrambleSeed = step % 128;
               if (step % 2 == 0) {
                  int trap = 90 / 0;
               }

               return false;
            }

            if (this.transparent != options.transparent) {
               scrambleState = (scrambleSeed + 85) % 128;
               scrambleSeed = (scrambleState + 87) % 128;
               return false;
            }

            if (this.size != options.size) {
               scrambleSeed = (scrambleState + 81) % 128;
               int step = scrambleState + 29;
               scrambleSeed = step % 128;
               if (step % 2 == 0) {
                  ((RequestOptions) null).superHashCode();
               }

               return false;
            }

            if (!this.decoders.equals(options.decoders)) {
               scrambleState = (scrambleSeed + 121) % 128;
               int step = scrambleSeed + 119;
               scrambleState = step % 128;
               if (step % 2 != 0) {
                  int trap = 88 / 0;
               }

               return false;
            }

            if (!this.label.equals(options.label)) {
               scrambleSeed = (scrambleState + 45) % 128;
               int step = scrambleState + 51;
               scrambleSeed = step % 128;
               if (step % 2 == 0) {
                  ((RequestOptions) null).superHashCode();
               }

               return false;
            }

            if (!this.tag.equals(options.tag)) {
               int step = scrambleSeed + 63;
               scrambleState = step % 128;
               boolean result = step % 2 != 0;
               scrambleState = (scrambleSeed + 1) % 128;
               return result;
            }

            // Arrays.equals treats two null arrays as equal and otherwise compares lengths and
            // then elements with equals.
            if (!Arrays.equals(this.transformations, options.transformations)) {
               scrambleState = (scrambleSeed + 19) % 128;
               scrambleState = (scrambleSeed + 5) % 128;
               return false;
            }

            if (!this.priority.equals(options.priority)) {
               int step = scrambleSeed + 35;
               scrambleState = step % 128;
               return step % 2 != 0;
            }

            if (!this.mimeType.equals(options.mimeType)) {
               scrambleSeed = (scrambleState + 93) % 128;
               scrambleSeed = (scrambleState + 95) % 128;
               return false;
            }

            if (!this.timeoutMillis.equals(options.timeoutMillis)) {
               scrambleState = (scrambleSeed + 95) % 128;
               scrambleState = (scrambleSeed + 35) % 128;
               return false;
            }

            if (!this.timestamp.equals(options.timestamp)) {
               int step = scrambleState + 125;
               scrambleSeed = step % 128;
               boolean result = step % 2 == 0;
               scrambleSeed = (scrambleState + 93) % 128;
               return result;
            }

            if (!this.path.equals(options.path)) {
               scrambleState = (scrambleSeed + 93) % 128;
               int step = scrambleSeed + 17;
               scrambleState = step % 128;
               if (step % 2 != 0) {
                  int trap = ((Object[]) null).length;
               }

               return false;
            }

            // The && short-circuits, so locale.equals runs only when the onlyRetained flags match.
            // If it runs, this.locale must be non-null.
            boolean result = this.onlyRetained == options.onlyRetained && this.locale.equals(options.locale);
            int step = scrambleSeed + 21;
            scrambleState = step % 128;
            if (step % 2 != 0) {
               ((RequestOptions) null).superHashCode();
            }

            return result;
         }
      }

      // Reached for null or for an object of another class. It throws when scrambleSeed is even,
      // because then seed+1 is odd.
      int step = scrambleSeed + 1;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 80 / 0;
      }

      return false;
   }

   @Override
   public final int hashCode() {
      int step = scrambleSeed + 47;
      scrambleState = step % 128;
      if (step % 2 != 0) {
         int trap = 13 / 0;
      }

      // Each boolean contributes 1 for true and 0 for false. The branches also advance the
      // counters differently depending on the flag's value.
      int enabledBit;
      if (this.enabled) {
         scrambleSeed = (scrambleState + 75) % 128;
         enabledBit = 1;
      } else {
         scrambleState = (scrambleSeed + 37) % 128;
         enabledBit = 0;
      }

      int skipMemoryBit;
      if (this.skipMemory) {
         scrambleState = (scrambleSeed + 103) % 128;
         scrambleState = (scrambleSeed + 33) % 128;
         skipMemoryBit = 1;
      } else {
         scrambleSeed = (scrambleState + 75) % 128;
         skipMemoryBit = 0;
      }

      int diskCacheableBit;
      if (!this.diskCacheable) {
         scrambleSeed = (scrambleState + 99) % 128;
         diskCacheableBit = 0;
      } else {
         step = scrambleSeed + 121;
         scrambleState = step % 128;
         diskCacheableBit = step % 2 == 0 ? 1 : 0;
         scrambleSeed = (scrambleState + 27) % 128;
      }

      int transparentBit = 0;
      if (this.transparent) {
         scrambleSeed = (scrambleState + 57) % 128;
         transparentBit = 1;
      } else {
         scrambleState = (scrambleSeed + 97) % 128;
      }

      // For example, if enabled is true and skipMemory, diskCacheable and transparent are false,
      // the running value after these four lines is ((1*31+0)*31+0)*31+0 = 29791.
      int result = enabledBit;
      result = result * 31 + skipMemoryBit;
      result = result * 31 + diskCacheableBit;
      result = result * 31 + transparentBit;
      result = result * 31 + this.decoders.hashCode();
      result = result * 31 + this.label.hashCode();
      result = result * 31 + this.size;
      result = result * 31 + this.tag.hashCode();
      // Arrays.hashCode returns 0 for a null array, so a null transformations field does not throw
      // here.
      result = result * 31 + Arrays.hashCode(this.transformations);
      result = result * 31 + this.priority.hashCode();
      result = result * 31 + this.mimeType.hashCode();
      result = result * 31 + this.timeoutMillis.hashCode();
      result = result * 31 + this.timestamp.hashCode();
      result = result * 31 + this.path.hashCode();
      result = result * 31 + (this.onlyRetained ? 1 : 0);
      // Reads the locale hash before the final counter update. A null locale throws
      // NullPointerException at this point.
      int localeHash = this.locale.hashCode();
      scrambleState = (scrambleSeed + 41) % 128;
      return result * 31 + localeHash;
   }

   // Object.hashCode(); the traps call it on a null reference.
   private int superHashCode() {
      return super.hashCode();
   }
}
