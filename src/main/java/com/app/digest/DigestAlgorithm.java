package com.app.digest;

import com.app.iterables.Mapper;
import com.example.task.ExecutorTask;

import java.security.MessageDigest;

/**
 * Message digest algorithms, and the byte hashers built on them.
 */
public enum DigestAlgorithm {
    MD5("MD5");

    private final String algorithmName;

    DigestAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    /**
     * A fresh digest of this algorithm.
     */
    public final MessageDigest createDigest() {
        return (MessageDigest) ExecutorTask.applyUnchecked(DigestFactoryA.getInstance(), algorithmName);
    }

    /**
     * Hashes bytes with MD5.
     */
    public static Mapper<byte[], byte[]> hasher() {
        return bytes -> MD5.createDigest().digest(bytes);
    }

    /**
     * Hashes signing certificates with SHA-256.
     */
    public static Mapper<byte[], byte[]> signatureHasher() {
        return bytes -> ((MessageDigest) ExecutorTask.applyUnchecked(DigestFactoryB.getInstance(), "SHA-256")).digest(bytes);
    }
}
