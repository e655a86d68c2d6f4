package lib.shared.crypto.core.stream;

import lib.shared.crypto.core.params.ParametersWithNonce;

/**
 * XSalsa20: a 32-byte key and a 24-byte nonce. HSalsa20 derives a subkey from the key and the
 * first 16 nonce bytes; Salsa20/20 with that subkey and the last 8 nonce bytes gives the
 * keystream, block counter starting at 0.
 */
public final class StreamCipherEngine implements StreamCipher {
    private static final int[] SIGMA = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};

    private final int[] state = new int[16];
    private final byte[] block = new byte[64];
    private int blockPos = 64;

    @Override
    public final void init(ParametersWithNonce params) {
        byte[] key = params.getKey().getKey();
        byte[] nonce = params.getNonce();
        if (key.length != 32 || nonce.length != 24) {
            throw new IllegalArgumentException("XSalsa20 needs a 32-byte key and a 24-byte nonce");
        }
        int[] subkey = hsalsa20(key, nonce);
        state[0] = SIGMA[0];
        state[1] = subkey[0];
        state[2] = subkey[1];
        state[3] = subkey[2];
        state[4] = subkey[3];
        state[5] = SIGMA[1];
        state[6] = le(nonce, 16);
        state[7] = le(nonce, 20);
        state[8] = 0;
        state[9] = 0;
        state[10] = SIGMA[2];
        state[11] = subkey[4];
        state[12] = subkey[5];
        state[13] = subkey[6];
        state[14] = subkey[7];
        state[15] = SIGMA[3];
        blockPos = 64;
    }

    @Override
    public final void process(byte[] in, int len, byte[] out, int outOff) {
        for (int i = 0; i < len; i++) {
            if (blockPos == 64) {
                nextBlock();
            }
            out[outOff + i] = (byte) (in[i] ^ block[blockPos++]);
        }
    }

    private void nextBlock() {
        int[] x = state.clone();
        rounds(x);
        for (int i = 0; i < 16; i++) {
            int v = x[i] + state[i];
            block[i * 4] = (byte) v;
            block[i * 4 + 1] = (byte) (v >>> 8);
            block[i * 4 + 2] = (byte) (v >>> 16);
            block[i * 4 + 3] = (byte) (v >>> 24);
        }
        // 64-bit block counter in words 8 and 9.
        if (++state[8] == 0) {
            state[9]++;
        }
        blockPos = 0;
    }

    private static int[] hsalsa20(byte[] key, byte[] nonce) {
        int[] x = {
            SIGMA[0], le(key, 0), le(key, 4), le(key, 8),
            le(key, 12), SIGMA[1], le(nonce, 0), le(nonce, 4),
            le(nonce, 8), le(nonce, 12), SIGMA[2], le(key, 16),
            le(key, 20), le(key, 24), le(key, 28), SIGMA[3]};
        rounds(x);
        return new int[] {x[0], x[5], x[10], x[15], x[6], x[7], x[8], x[9]};
    }

    // Salsa20/20: ten double rounds (column round then row round).
    private static void rounds(int[] x) {
        for (int i = 0; i < 10; i++) {
            quarter(x, 0, 4, 8, 12);
            quarter(x, 5, 9, 13, 1);
            quarter(x, 10, 14, 2, 6);
            quarter(x, 15, 3, 7, 11);
            quarter(x, 0, 1, 2, 3);
            quarter(x, 5, 6, 7, 4);
            quarter(x, 10, 11, 8, 9);
            quarter(x, 15, 12, 13, 14);
        }
    }

    private static void quarter(int[] x, int a, int b, int c, int d) {
        x[b] ^= Integer.rotateLeft(x[a] + x[d], 7);
        x[c] ^= Integer.rotateLeft(x[b] + x[a], 9);
        x[d] ^= Integer.rotateLeft(x[c] + x[b], 13);
        x[a] ^= Integer.rotateLeft(x[d] + x[c], 18);
    }

    private static int le(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}
