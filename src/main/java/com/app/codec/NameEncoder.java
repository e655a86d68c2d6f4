/*
 * Adapts PayloadEncoder.encodeName for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance derives mark from state and state from mark, while
 * map writes only state. The counters keep fixed parities that decide the branch map takes.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class NameEncoder implements Mapper {
   private static int state;
   private static final NameEncoder INSTANCE;
   private static int mark;


   static {
      mark = 1;
      INSTANCE = new NameEncoder();
      // state is its default 0, so next is 9 and mark starts at 9. Since 9 is odd, the try block
      // is skipped.
      int current = state;
      int next = (current & 9) + (current | 9);
      mark = next % 128;
      if((next % 2 == 0 ? 1 : 0) == 1) {
         try {
            int quotient = 4 / 0;
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   private NameEncoder() {}

   public static Mapper getInstance() {
      // mark becomes state + 0x35 and state becomes mark + 0xd, a net step of 66. state starts at
      // 0 and map also writes it as odd mark + 0x65, so state stays even and mark stays odd.
      int current = state;
      int xored = current & ~0x35 | ~current & 0x35;
      int carry = (current & 0x35) << 1;
      int next = (xored & carry) + (carry | xored);
      mark = next % 128;
      int parity = next % 2;
      NameEncoder instance = INSTANCE;
      int counter = mark;
      int common = counter & 0xd;
      int sum = common + (counter ^ 0xd | common);
      state = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      // next is mark + 0x65; with mark odd it is even, so the first branch encodes the String.
      int current = mark;
      int next = (current ^ 0x65) - ~-(-((current & 0x65) << 1)) - 1;
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 0 : 1) != 0) {
         encoded = PayloadEncoder.encodeName((String) value);
      } else {
         encoded = PayloadEncoder.encodeName((String) value);
         try {
            ((NameEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      }

      return encoded;
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
