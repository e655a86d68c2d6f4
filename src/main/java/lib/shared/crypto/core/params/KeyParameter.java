package lib.shared.crypto.core.params;

/**
 * A secret key for a cipher or authenticator.
 */
public final class KeyParameter {
    private final byte[] key;

    public KeyParameter(byte[] key) {
        this.key = key.clone();
    }

    public final byte[] getKey() {
        return key.clone();
    }
}
