/*
 * Adapts PayloadEncoder.encodeResource for String values to the Mapper interface, with getInstance
 * returning the single INSTANCE. After class initialization, only getInstance writes mark, and
 * both methods write state. mark stays odd, which decides the branch in both methods.
 */
package com.app.codec;

import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class ResourceEncoder implements Mapper {
   private static int state;
   private static final ResourceEncoder INSTANCE;
   private static int mark;


   static {
      mark = 1;
      INSTANCE = new ResourceEncoder();
      // state is its default 0, so next is 0x73 = 115 and mark starts at 115.
      int current = state;
      int xored = current ^ 0x73;
      int next = ((current & 0x73 | xored) << 1) - xored;
      mark = next % 128;
      int parity = next % 2;
   }

   private ResourceEncoder() {}

   public static Mapper getInstance() {
      // state becomes mark + 0x47, even because mark is odd, so the else branch runs. mark then
      // becomes state + 19, which is odd again.
      int current = mark;
      int next = ((current | 0x47) << 1) - (current ^ 0x47);
      state = next % 128;
      ResourceEncoder instance;
      if((next % 2 == 0 ? 0 : 1) != 0) {
         instance = INSTANCE;
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
      } else {
         instance = INSTANCE;
      }

      int sum = state + 19;
      mark = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      // next is mark + 0x33. mark is odd, so next is even and the first branch encodes; state
      // finally ends as mark + 0x2d.
      int current = mark;
      int common = current & 0x33;
      int either = current ^ 0x33 | common;
      int next = (common & either) + (either | common);
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 82 : 60) != 82) {
         encoded = PayloadEncoder.encodeResource((String) value);
      } else {
         encoded = PayloadEncoder.encodeResource((String) value);
         try {
            ((ResourceEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      }

      int counter = mark;
      int sum = (counter & ~0x2d | ~counter & 0x2d) + ((counter & 0x2d) << 1);
      state = sum % 128;
      int sumParity = sum % 2;
      return encoded;
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
