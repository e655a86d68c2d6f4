/*
 * Adapts PayloadEncoder.encode for Payload values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance sets state from mark, and map sets mark from state.
 * The two counters hold opposite fixed parities, so each method always follows the same path.
 */
package com.app.codec;

import com.app.iterables.Mapper;
import com.b.a.payload.Payload;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class PageEncoder implements Mapper {
   private static int mark = 1;
   private static final PageEncoder INSTANCE = new PageEncoder();
   private static int state;


   static {
      // mark is 1, so next is 1 + 0x25 = 38; because it is even, the try block is skipped.
      int current = mark;
      int common = current & 0x25;
      int either = -(-(current | 0x25));
      int next = (common & either) + (either | common);
      state = next % 128;
      if((next % 2 != 0 ? 0 : 1) != 1) {
         try {
            int quotient = 90 / 0;
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   private PageEncoder() {}

   public static Mapper getInstance() {
      // state becomes mark + 25. mark is always odd, so next is even and the first branch returns
      // INSTANCE.
      int next = mark + 25;
      state = next % 128;
      PageEncoder instance;
      if((next % 2 != 0 ? 0 : 1) != 0) {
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
      // mark ends as state + 0x71, set through sum. state is even, being 38 or odd mark + 25, so
      // sum is odd and map returns at the first return.
      int current = state;
      int next = (current & 0x37) + (current | 0x37);
      mark = next % 128;
      int parity = next % 2;
      byte[] encoded = PayloadEncoder.encode((Payload) value);
      int counter = state;
      int common = counter & 0x71;
      int sum = ((counter | 0x71) & ~common) - ~-(-(common << 1)) - 1;
      mark = sum % 128;
      if((sum % 2 == 0 ? 1 : 0) != 1) {
         return encoded;
      }

      try {
         ((PageEncoder) null).baseHashCode();
         return encoded;
      } catch (Throwable error) {
         throw error;
      }
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
