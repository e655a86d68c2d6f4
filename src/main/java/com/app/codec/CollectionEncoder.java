/*
 * Adapts PayloadEncoder.encode for Collection values to the Mapper interface, with getInstance
 * returning the single INSTANCE. The static counters mark and state are shared by every caller,
 * and each method rewrites them from one another. The instance and the encoded bytes stay
 * independent of their values.
 */
package com.app.codec;

import com.app.iterables.Mapper;
import java.util.Collection;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class CollectionEncoder implements Mapper {
   private static int mark = 1;
   private static final CollectionEncoder INSTANCE = new CollectionEncoder();
   private static int state;


   static {
      // mark is already 1 from its initializer, so next is 1 + 0x41 = 66.
      int current = mark;
      int common = current & 0x41;
      int next = ((current | 0x41) & ~common) + (common << 1);
      state = next % 128;
      int parity = next % 2;
   }

   private CollectionEncoder() {}

   public static Mapper getInstance() {
      // These steps add 0x4b to mark to give state, then add 0x41 to state to give mark; from mark
      // 1 that yields state 76 and mark 13.
      int current = mark;
      int common = current & 0x4b;
      int either = current ^ 0x4b | common;
      int next = (common & either) + (either | common);
      state = next % 128;
      int parity = next % 2;
      CollectionEncoder instance = INSTANCE;
      int counter = state;
      int sum = (counter & ~0x41 | ~counter & 0x41) - ~((counter & 0x41) << 1) - 1;
      mark = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      int current = mark;
      // next is mark + 0xd. mark stays odd, since every write to it adds an odd constant to an
      // even state, so next is even and the else branch runs.
      int doubled = (current | 0xd) << 1;
      int negated = -(~current & 0xd | current & ~0xd);
      int next = ((doubled | negated) << 1) - (negated ^ doubled);
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 66 : 53) != 53) {
         encoded = PayloadEncoder.encode((Collection) value);
         try {
            ((CollectionEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      } else {
         encoded = PayloadEncoder.encode((Collection) value);
      }

      int sum = state + 27;
      mark = sum % 128;
      int sumParity = sum % 2;
      return encoded;
   }

   /**
    * Delegates to Object's hashCode.
    */
   private int baseHashCode() {
      return super.hashCode();
   }
}
