/*
 * Adapts PayloadEncoder.encodeText for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. getInstance rewrites both counters, and map rewrites only mark.
 * state therefore stays even, and that decides the branch map takes.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class TextEncoder implements Mapper {
   private static int mark = 1;
   private static final TextEncoder INSTANCE = new TextEncoder();
   private static int state;


   static {
      // mark is 1, so next is 1 + 0x4f = 80 and state starts even.
      int current = mark;
      int common = current & 0x4f;
      int either = current ^ 0x4f | common;
      int next = ((common | either) << 1) - (either ^ common);
      state = next % 128;
      int parity = next % 2;
   }

   private TextEncoder() {}

   public static Mapper getInstance() {
      // ~x + 2x equals x - 1, so mark becomes state + 59. offset | 0xffffffff is -1, so state
      // becomes mark + 95, a net step of 154 that keeps state even.
      int shifted = state + 61 - 1;
      int next = ~shifted + ((shifted & ~0) << 1);
      mark = next % 128;
      int parity = next % 2;
      TextEncoder instance = INSTANCE;
      int offset = mark + 97 - 1;
      int sum = (offset & ~0) + (offset | 0xffffffff);
      state = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      // next is state + 0x5d, which is odd while state is even, so the first branch encodes; mark
      // then ends as state + 0x7b.
      int current = state;
      int common = current & 0x5d;
      int either = current ^ 0x5d | common;
      int next = (common & either) + (either | common);
      mark = next % 128;
      byte[] encoded;
      if((next % 2 == 0 ? 0 : 1) != 0) {
         encoded = PayloadEncoder.encodeText((String) value);
      } else {
         encoded = PayloadEncoder.encodeText((String) value);
         try {
            ((TextEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      }

      int counter = state;
      int sum = ((counter | 0x7c) << 1) - (counter ^ 0x7c) - 1;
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
