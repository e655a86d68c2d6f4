/*
 * Turns an algorithm name into a new MessageDigest through one shared instance. Any failure, such
 * as NoSuchAlgorithmException for an unknown name, is rethrown as-is rather than wrapped.
 */
package com.app.digest;

import com.app.iterables.ThrowingMapper;
import java.security.MessageDigest;

final class DigestFactoryA implements ThrowingMapper {
    private static final DigestFactoryA instance = new DigestFactoryA();

    private DigestFactoryA() {}

    public static ThrowingMapper getInstance() {
        return instance;
    }

    @Override
    public final Object map(Object value) {
        try {
            // A non-String value fails this cast with ClassCastException, which is rethrown the
            // same way.
            return MessageDigest.getInstance((String) value);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
