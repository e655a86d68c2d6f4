/*
 * Turns an IOException into a TimedException with the stored Supplier through
 * ChallengeClient.ioFailure. This class never writes invCheckExpr, so it stays 1 and each next
 * value in map is fixed.
 */
package com.b.a.functions;

import com.dralafen.TimedException;
import com.app.iterables.Mapper;
import com.app.iterables.Supplier;
import java.io.IOException;

final class IoExceptionMapper implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int invCheckExpr = 1;
    private final Supplier supplier;

    private IoExceptionMapper(final Supplier supplier) {
        this.supplier = supplier;
    }

    public static Mapper create(final Supplier supplier) {
        IoExceptionMapper mapper = new IoExceptionMapper(supplier);
        // 1 + 119 gives counter 120.
        int next = invCheckExpr + 120 - 1;
        counter = next % 128;
        return mapper;
    }

    @Override
    public final Object map(final Object throwable) {
        int common = invCheckExpr & 0x73;
        // This equals invCheckExpr + 0x73, which is 116, even, so the division below does not run.
        int next = common - ~-(-(invCheckExpr ^ 0x73 | common)) - 1;
        counter = next % 128;
        TimedException error = ChallengeClient.ioFailure(supplier, (IOException) throwable);
        if (next % 2 != 0) {
            int quotient = 2 / 0;
        }
        // Twice the OR minus the XOR is invCheckExpr + 0x53, which is 84, even, so the error is
        // returned.
        next = ((invCheckExpr | 0x53) << 1) - (invCheckExpr ^ 0x53);
        counter = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return error;
    }

}
