/*
 * Adapts PayloadEncoder.encode for Long values to the Mapper interface, with getInstance returning
 * the single INSTANCE. Both methods rewrite mark from state, and only map writes state back from
 * mark. This keeps state even, which settles every parity test. The result depends only on the
 * cast and the encode call.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class LongEncoder2 implements Mapper {
   private static int mark = 1;
   private static final LongEncoder2 INSTANCE = new LongEncoder2();
   private static int state;


   static {
      // mark is 1 from its initializer, so state starts at 62.
      int next = mark + 61;
      state = next % 128;
      int parity = next % 2;
   }

   private LongEncoder2() {}

   public static Mapper getInstance() {
      // next is state + 0x57 and sum is state + 0x7d. Only map writes state, and it keeps state
      // even, so next is odd; the else branch runs and mark ends as state + 125 mod 128.
      int current = state;
      int common = current & 0x57;
      int next = common - ~(current ^ 0x57 | common) - 1;
      mark = next % 128;
      LongEncoder2 instance;
      if((next % 2 == 0 ? 84 : 48) != 48) {
         instance = INSTANCE;
         try {
            int quotient = 25 / 0;
         } catch (Throwable error) {
            throw error;
         }
      } else {
         instance = INSTANCE;
      }

      int counter = state;
      int sum = (counter & 0x7d) + (counter | 0x7d);
      mark = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      // mark becomes state + 0x6d, which is odd because state is even, so the else branch encodes.
      // state then becomes mark + 0x37, even again, so sum is even and map reaches the last
      // return.
      int current = state;
      int next = ((current | 0x6d) << 1) - (current ^ 0x6d);
      mark = next % 128;
      byte[] encoded;
      if((next % 2 == 0 ? 79 : 72) != 72) {
         encoded = PayloadEncoder.encode((Long) value);
         try {
            ((LongEncoder2) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      } else {
         encoded = PayloadEncoder.encode((Long) value);
      }

      int counter = mark;
      int common = counter & 0x37;
      int either = -(-(counter | 0x37));
      int sum = (common ^ either) + ((either & common) << 1);
      state = sum % 128;
      if((sum % 2 != 0 ? 25 : 28) != 28) {
         try {
            ((LongEncoder2) null).baseHashCode();
            return encoded;
         } catch (Throwable error) {
            throw error;
         }
      }

      return encoded;
   }

   /**
    * Delegates to Object's hashCode.
    */
   private int baseHashCode() {
      return super.hashCode();
   }
}
