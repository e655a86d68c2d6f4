/*
 * Adapts PayloadEncoder.encode for NetworkInterfaceInfo values to the Mapper interface, with
 * getInstance returning the single INSTANCE. getInstance sets mark from state, and map sets state
 * from mark. mark stays odd and state stays even, so every branch is decided the same way on each
 * call.
 */
package com.app.codec;

import com.app.iterables.Mapper;
import com.b.a.payload.NetworkInterfaceInfo;

// The counter arithmetic and parity checks are control-flow padding; only the PayloadEncoder call does real work.
final class RecordEncoder implements Mapper {
   private static int mark = 1;
   private static final RecordEncoder INSTANCE = new RecordEncoder();
   private static int state;


   static {
      // With mark at 1, the expression equals 1 + 0x49 = 74, which is even, so class
      // initialization skips the try block.
      int current = mark;
      int next = ((current ^ 0x49 | current & 0x49) << 1) - ~-(~current & 0x49 | current & ~0x49) - 1;
      state = next % 128;
      if((next % 2 != 0 ? 0 : 1) == 0) {
         try {
            ((RecordEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   private RecordEncoder() {}

   public static Mapper getInstance() {
      // mark ends as state + 111 (113 - 1 - 1), which is odd because state stays even; the earlier
      // state + 0x39 value is replaced.
      int current = state;
      int common = current & 0x39;
      int either = current ^ 0x39 | common;
      int next = (common ^ either) + ((either & common) << 1);
      mark = next % 128;
      int parity = next % 2;
      RecordEncoder instance = INSTANCE;
      int sum = state + 113 - 1 - 1;
      mark = sum % 128;
      int sumParity = sum % 2;
      return instance;
   }

   @Override
   public final Object map(Object value) {
      // next is mark + 0x1d. With mark odd, next is even, so the else branch encodes, and state,
      // set to this even next, stays even.
      int current = mark;
      int next = (current ^ 0x1d) - ~((current & 0x1d) << 1) - 1;
      state = next % 128;
      byte[] encoded;
      if((next % 2 == 0 ? 0 : 1) != 0) {
         // A value that is not a NetworkInterfaceInfo throws ClassCastException at the cast.
         encoded = PayloadEncoder.encode((NetworkInterfaceInfo) value);
         try {
            ((RecordEncoder) null).baseHashCode();
         } catch (Throwable error) {
            throw error;
         }
      } else {
         encoded = PayloadEncoder.encode((NetworkInterfaceInfo) value);
      }

      return encoded;
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
