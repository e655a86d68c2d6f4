/*
 * Adapts PayloadEncoder.encodeKey for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. mark is fixed during class initialization, and afterwards both
 * methods only write state. Because of this, every branch decision is the same on each call.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class KeyEncoder implements Mapper {
   private static int state;
   private static final KeyEncoder INSTANCE;
   private static int mark;


   static {
      mark = 1;
      INSTANCE = new KeyEncoder();
      // state is still its default 0 here, so next is 0x17 = 23 and mark becomes 23; no later code
      // writes mark.
      int current = state;
      int common = current & 0x17;
      int next = ((current | 0x17) & ~common) + (common << 1);
      mark = next % 128;
      int parity = next % 2;
   }

   private KeyEncoder() {}

   public static Mapper getInstance() {
      int current = mark;
      // next is mark + 0x35. With mark fixed at 23, next is always 76, which is even, so the first
      // branch is taken.
      int next = (current & ~0x35 | ~current & 0x35) + ((current & 0x35) << 1);
      state = next % 128;
      KeyEncoder instance;
      if((next % 2 != 0 ? 44 : 62) != 44) {
         instance = INSTANCE;
      } else {
         instance = INSTANCE;
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
      }

      return instance;
   }

   @Override
   public final Object map(Object value) {
      // next is mark + 0x5f, always 118 because mark stays 23, so the first branch encodes the
      // String key.
      int current = mark;
      int common = current & 0x5f;
      int distinct = (current | 0x5f) & ~common;
      int carry = common << 1;
      int next = (distinct ^ carry) + ((distinct & carry) << 1);
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 57 : 97) != 57) {
         encoded = PayloadEncoder.encodeKey((String) value);
      } else {
         encoded = PayloadEncoder.encodeKey((String) value);
         try {
            int quotient = 17 / 0;
         } catch (Throwable error) {
            throw error;
         }
      }

      return encoded;
   }
}
