/*
 * Adapts PayloadEncoder.encodeString for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. Each method first sets state from mark and then sets mark from
 * state. The net step is even in both methods, so mark keeps the odd parity it gets at class
 * initialization. That parity fixes every branch taken.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class StringEncoder2 implements Mapper {
   private static int state;
   private static final StringEncoder2 INSTANCE;
   private static int mark;


   static {
      mark = 1;
      INSTANCE = new StringEncoder2();
      // state is its default 0 and the carry is 0, so next is 0x29 = 41 and mark starts at 41.
      // Since 41 is odd, the try block is skipped.
      int current = state;
      int xored = current ^ 0x29;
      int carry = -(-((current & 0x29) << 1));
      int next = ((xored | carry) << 1) - (carry ^ xored);
      mark = next % 128;
      if((next % 2 == 0 ? 0 : 1) == 0) {
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   private StringEncoder2() {}

   public static Mapper getInstance() {
      // state becomes mark + 0x2d and mark becomes state + 0x45, a net step of 114 mod 128. mark
      // therefore stays odd, sum is odd, and the method reaches the first return.
      int current = mark;
      int common = current & 0x2d;
      int either = current ^ 0x2d | common;
      int next = (common & either) + (either | common);
      state = next % 128;
      int parity = next % 2;
      StringEncoder2 instance = INSTANCE;
      int counter = state;
      int xored = counter & ~0x45 | ~counter & 0x45;
      int carry = -(-((counter & 0x45) << 1));
      int sum = (xored & carry) + (carry | xored);
      mark = sum % 128;
      if((sum % 2 == 0 ? 1 : 0) != 1) {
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
      // next is mark + 0x33, which is even while mark is odd, so the first branch encodes.
      int current = mark;
      int common = current & 0x33;
      int doubled = (current ^ 0x33 | common) << 1;
      int negated = -((current | 0x33) & ~common);
      int next = (doubled & negated) + (negated | doubled);
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 51 : 22) != 51) {
         encoded = PayloadEncoder.encodeString((String) value);
      } else {
         encoded = PayloadEncoder.encodeString((String) value);
         try {
            int quotient = 42 / 0;
         } catch (Throwable error) {
            throw error;
         }
      }

      int counter = state;
      // doubledSum is state + 0x48, and sum is doubledSum - 1 because ~x + 2x equals x - 1. So
      // mark becomes state + 71; with state = mark + 51, that is a net step of 122, keeping mark
      // odd.
      int doubledSum = ((counter | 0x48) << 1) - (counter ^ 0x48);
      int sum = ~doubledSum + ((doubledSum & ~0) << 1);
      mark = sum % 128;
      int sumParity = sum % 2;
      return encoded;
   }
}
