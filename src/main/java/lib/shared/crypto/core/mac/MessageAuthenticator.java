package lib.shared.crypto.core.mac;

import java.math.BigInteger;

import lib.shared.crypto.core.params.KeyParameter;

/**
 * Poly1305 over a sealed box laid out as a 24-byte nonce, a 16-byte tag and the ciphertext from
 * offset 40: update authenticates the ciphertext and doFinal writes the tag into its slot.
 */
public final class MessageAuthenticator {
    /** Offset of the tag in the box. */
    private static final int TAG_OFFSET = 24;
    /** Offset of the ciphertext in the box. */
    private static final int DATA_OFFSET = 40;
    private static final BigInteger P = BigInteger.ONE.shiftLeft(130).subtract(BigInteger.valueOf(5));
    private static final BigInteger R_CLAMP = new BigInteger("0ffffffc0ffffffc0ffffffc0fffffff", 16);

    private BigInteger r;
    private BigInteger s;
    private BigInteger accumulator;

    public final void init(KeyParameter key) {
        byte[] k = key.getKey();
        if (k.length != 32) {
            throw new IllegalArgumentException("Poly1305 needs a 32-byte key");
        }
        r = littleEndian(k, 0, 16).and(R_CLAMP);
        s = littleEndian(k, 16, 16);
        accumulator = BigInteger.ZERO;
    }

    /**
     * Authenticates the len ciphertext bytes of the box.
     */
    public final void update(byte[] box, int len) {
        for (int off = 0; off < len; off += 16) {
            int n = Math.min(16, len - off);
            BigInteger chunk = littleEndian(box, DATA_OFFSET + off, n).setBit(8 * n);
            accumulator = accumulator.add(chunk).multiply(r).mod(P);
        }
    }

    /**
     * Writes the 16-byte tag into the box after the nonce.
     */
    public final void doFinal(byte[] box) {
        BigInteger tag = accumulator.add(s);
        for (int i = 0; i < 16; i++) {
            box[TAG_OFFSET + i] = tag.shiftRight(8 * i).byteValue();
        }
    }

    private static BigInteger littleEndian(byte[] b, int off, int len) {
        byte[] bigEndian = new byte[len + 1];
        for (int i = 0; i < len; i++) {
            bigEndian[len - i] = b[off + i];
        }
        return new BigInteger(bigEndian);
    }
}
