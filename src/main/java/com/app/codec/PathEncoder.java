/*
 * Adapts PayloadEncoder.encodePath for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance writes only mark, and map writes mark and then state.
 * state stays even throughout, which fixes the outcome of every parity check.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class PathEncoder implements Mapper {
   private static int mark = 1;
   private static final PathEncoder INSTANCE = new PathEncoder();
   private static int state;


   static {
      // mark is 1, so state starts at 1 + 9 = 10.
      int current = mark;
      int common = current & 9;
      int next = common - ~(current ^ 9 | common) - 1;
      state = next % 128;
      int parity = next % 2;
   }

   private PathEncoder() {}

   public static Mapper getInstance() {
      // next is state + 0x71 and sum is state + 0x75. Because state stays even, both are odd:
      // marker is 85, the else branch runs, and the method reaches the first return.
      int current = state;
      int next = (current ^ 0x71) + ((current & 0x71) << 1);
      mark = next % 128;
      int marker = next % 2 == 0 ? 60 : 85;
      int zero = 0;
      PathEncoder instance;
      if(marker != 85) {
         instance = INSTANCE;
         try {
            int quotient = 48 / 0;
         } catch (Throwable error) {
            throw error;
         }
      } else {
         instance = INSTANCE;
      }

      int counter = state;
      int sum = ((counter | 0x75) << 1) - (counter ^ 0x75);
      mark = sum % 128;
      if((sum % 2 == 0 ? 1 : zero) != 1) {
         return instance;
      }

      try {
         int length = ((Object[]) null).length;
         return instance;
      } catch (Throwable error) {
         throw error;
      }
   }

   @Override
   public final Object map(Object value) {
      // mark becomes state + 0x57 (0x58 added, minus 1), and state becomes mark + 0x1b. That is a
      // net step of 114 mod 128, which keeps state even.
      int current = state;
      int next = (current & 0x58) + (current | 0x58) + 0 - 1;
      mark = next % 128;
      int parity = next % 2;
      byte[] encoded = PayloadEncoder.encodePath((String) value);
      int counter = mark;
      int sum = (counter ^ 0x1b) + ((counter & 0x1b) << 1);
      state = sum % 128;
      int sumParity = sum % 2;
      return encoded;
   }
}
