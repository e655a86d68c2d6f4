/*
 * Adapts PayloadEncoder.encodeLabel for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance reads mark and writes state, while map writes both.
 * Under those rules mark stays odd, and that fixes which path each method takes.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class LabelEncoder implements Mapper {
   private static int state;
   private static final LabelEncoder INSTANCE;
   private static int mark;


   static {
      mark = 1;
      INSTANCE = new LabelEncoder();
      // state still holds its default 0, so next is 0x6f and mark starts at 111.
      int current = state;
      int common = current & 0x6f;
      int either = current ^ 0x6f | common;
      int next = ((common | either) << 1) - (either ^ common);
      mark = next % 128;
      int parity = next % 2;
   }

   private LabelEncoder() {}

   public static Mapper getInstance() {
      // next is mark + 0x55. mark is odd, so next is even and the else branch returns INSTANCE.
      int current = mark;
      int common = current & 0x55;
      int either = current ^ 0x55 | common;
      int next = (common & either) + (either | common);
      state = next % 128;
      LabelEncoder instance;
      if((next % 2 != 0 ? 1 : 0) != 0) {
         instance = INSTANCE;
         try {
            int quotient = 4 / 0;
         } catch (Throwable error) {
            throw error;
         }
      } else {
         instance = INSTANCE;
      }

      return instance;
   }

   @Override
   public final Object map(Object value) {
      // state becomes mark + 0x5f and then mark becomes state + 0xf, a net step of 110 that keeps
      // mark odd. sum is therefore odd, and map returns at the first return.
      int current = mark;
      int common = current & 0x5f;
      int next = ((current | 0x5f) & ~common) + (common << 1);
      state = next % 128;
      int parity = next % 2;
      byte[] encoded = PayloadEncoder.encodeLabel((String) value);
      int counter = state;
      int low = counter & 0xf;
      int sum = low + (counter ^ 0xf | low);
      mark = sum % 128;
      if((sum % 2 == 0 ? 15 : 50) != 15) {
         return encoded;
      }

      try {
         int length = ((Object[]) null).length;
         return encoded;
      } catch (Throwable error) {
         throw error;
      }
   }
}
