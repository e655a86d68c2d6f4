/*
 * Adapts PayloadEncoder.encode for Integer values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance advances the shared static counters mark and state,
 * and map writes only mark. The encoded result comes solely from the cast and the encode call.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class IntegerEncoder implements Mapper {
   private static int mark = 1;
   private static final IntegerEncoder INSTANCE = new IntegerEncoder();
   private static int state;


   static {
      // With mark at 1, next is 28, which is even, so the try block is skipped during class
      // initialization.
      int next = mark + 28 - 1;
      state = next % 128;
      if((next % 2 != 0 ? 38 : 42) == 38) {
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   private IntegerEncoder() {}

   public static Mapper getInstance() {
      // mark becomes state + 0x57 and sum becomes mark + 0x23. state starts at 28 and is written
      // only here, each time gaining 122, so it stays even; sum is then even and control reaches
      // the last return.
      int current = state;
      int common = current & 0x57;
      int next = ((current | 0x57) & ~common) + (common << 1);
      mark = next % 128;
      int parity = next % 2;
      IntegerEncoder instance = INSTANCE;
      int counter = mark;
      int xored = counter & ~0x23 | ~counter & 0x23;
      int carry = (counter & 0x23) << 1;
      int sum = (xored ^ carry) + ((carry & xored) << 1);
      state = sum % 128;
      if((sum % 2 == 0 ? 0 : 1) != 0) {
         try {
            int length = ((Object[]) null).length;
            return instance;
         } catch (Throwable error) {
            throw error;
         }
      }

      return instance;
   }

   @Override
   public final Object map(Object value) {
      // Only the cast and encode call shape the result; a value that is not an Integer fails the
      // cast with ClassCastException.
      int current = state;
      int common = current & 0x4d;
      int next = ((current ^ 0x4d | common) << 1) - ~-((current | 0x4d) & ~common) - 1;
      mark = next % 128;
      int parity = next % 2;
      byte[] encoded = PayloadEncoder.encode((Integer) value);
      int counter = state;
      int sum = ((counter | 0x5c) << 1) - (counter ^ 0x5c) - 1;
      mark = sum % 128;
      int sumParity = sum % 2;
      return encoded;
   }
}
