package lib.shared.crypto.core.params;

/**
 * A key together with the nonce to use it with.
 */
public final class ParametersWithNonce {
    private final KeyParameter key;
    private final byte[] nonce;

    public ParametersWithNonce(KeyParameter key, byte[] nonce) {
        this.key = key;
        this.nonce = nonce.clone();
    }

    public final KeyParameter getKey() {
        return key;
    }

    public final byte[] getNonce() {
        return nonce.clone();
    }
}
