package com.zalvidex.check;

import com.app.digest.DigestAlgorithm;
import com.app.digest.FileDigest;
import com.app.iterables.ThrowingBiMapper;
import java.io.File;

/**
 * Stateless singleton; the first argument must be a DigestAlgorithm and the second a File.
 */
final class FileDigester implements ThrowingBiMapper {

    private static final FileDigester INSTANCE = new FileDigester();

    private FileDigester() { }

    public static ThrowingBiMapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object digestAlgorithm, Object file) {
        // Argument order matters: algorithm first, file second, matching digestFile's parameters.
        return FileDigest.digestFile((DigestAlgorithm) digestAlgorithm, (File) file);
    }
}
