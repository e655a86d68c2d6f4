/*
 * Computes digests of a file's bytes or of a set of strings, and separately holds a limit, an
 * enabled flag, a header map and a label with value-based equality. The static helpers use none of
 * the instance fields.
 */
package com.app.digest;

import com.app.options.SharedCharsets;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileDigest {
    private int limit;
    private boolean enabled;
    private Map<String, List<String>> headers;
    private String label;


    public static byte[] digestFile(DigestAlgorithm algorithm, File file) {
        try {
            FileInputStream input = new FileInputStream(file);
            MessageDigest md = algorithm.createDigest();
            // DigestInputStream updates md with every byte read, so the loop below only has to
            // drain the stream.
            InputStream digestInput = new DigestInputStream(input, md);

            byte[] buffer = new byte[4096];
            // Read the whole stream so every byte passes through the digest.
            while (digestInput.read(buffer) != -1) ;
            digestInput.close();

            // digest() finishes the hash and resets md; the length depends on the algorithm, e.g.
            // 32 bytes for SHA-256.
            return md.digest();
        } catch (Throwable thrown) {
            // A missing file raises FileNotFoundException, which leaves this method unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public static byte[] digestAll(DigestAlgorithm algorithm, Set<String> input) {
        MessageDigest md = algorithm.createDigest();
        for (String inputString : input) {
            // Strings are fed with no separator, so the digest covers their UTF-8 concatenation in
            // the set's iteration order; an empty set gives the digest of no input.
            md.update(inputString.getBytes(SharedCharsets.UTF8));
        }

        return md.digest();
    }

    public FileDigest(int limit, boolean enabled, Map<String, List<String>> headers, String label) {
        this.limit = limit;
        this.enabled = enabled;
        this.headers = headers;
        this.label = label;
    }

    public final int getLimit() {
        return limit;
    }

    public final Map<String, List<String>> getHeaders() {
        return headers;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FileDigest that = (FileDigest) object;
        if (limit != that.limit) {
            return false;
        } else if (enabled != that.enabled) {
            return false;
        } else if (!headers.equals(that.headers)) {
            return false;
        }
        return label.equals(that.label);
    }

    @Override
    public final int hashCode() {
        // For example, limit 2 and enabled true give 2*31+1 = 63 before headers and label are
        // mixed in; overflow wraps.
        int result = limit * 31 + (enabled ? 1 : 0);
        result = (result * 31) + headers.hashCode();
        result = (result * 31) + label.hashCode();
        return result;
    }

    /**
     * Leaves limit 0, enabled false, and headers and label null.
     */
    public FileDigest() {}

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
