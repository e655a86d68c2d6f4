/*
 * Adapts PayloadEncoder.encode for TokenParam values to the Mapper interface, and getInstance
 * hands out the single INSTANCE. The static counters mark and state are shared by every caller:
 * getInstance derives mark from state and then state from mark, while map derives state from mark.
 * Neither the instance returned nor the bytes produced depend on these counters.
 */
package com.app.codec;

import com.dralafen.TokenParam;
import com.app.iterables.Mapper;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class BlobEncoder implements Mapper {
   private static int mark = 1;
   private static final BlobEncoder INSTANCE = new BlobEncoder();
   private static int state;


   static {
      // Field initializers run first, so mark is 1 here; the xor plus doubled carry is plain
      // addition, giving state 1 + 0x73 = 116.
      int current = mark;
      int xored = current ^ 0x73;
      int carry = -(-((current & 0x73) << 1));
      int next = ((xored | carry) << 1) - (carry ^ xored);
      state = next % 128;
      int parity = next % 2;
   }

   private BlobEncoder() {}

   public static Mapper getInstance() {
      // next reduces to state + 3 and sum to mark + 0x23. state starts even and every write keeps
      // it even, so sum is even and the method leaves at the first return.
      int current = state;
      int either = current | 3;
      int doubled = either << 1;
      int negated = -(~(current & 3) & either);
      int next = (doubled & negated) + (negated | doubled);
      mark = next % 128;
      int parity = next % 2;
      BlobEncoder instance = INSTANCE;
      int counter = mark;
      int xored = counter ^ 0x23;
      int sum = ((counter & 0x23 | xored) << 1) - xored;
      state = sum % 128;
      if((sum % 2 != 0 ? 22 : 69) != 22) {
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
      int current = mark;
      // next is mark + 0x49. mark is always odd (1, or an even state + 3), so next is even and the
      // else branch encodes.
      int next = ((current ^ 0x49 | current & 0x49) << 1) - ~-(~current & 0x49 | current & ~0x49) - 1;
      state = next % 128;
      byte[] encoded;
      if((next % 2 != 0 ? 0 : 1) != 1) {
         encoded = PayloadEncoder.encode((TokenParam) value);
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
      } else {
         encoded = PayloadEncoder.encode((TokenParam) value);
      }

      return encoded;
   }
}
