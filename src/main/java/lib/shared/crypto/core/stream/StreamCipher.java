package lib.shared.crypto.core.stream;

import lib.shared.crypto.core.params.ParametersWithNonce;

/**
 * A stream cipher: XORs data with a keystream that continues across calls to process.
 */
public interface StreamCipher {
    void init(ParametersWithNonce params);

    /**
     * XORs the first len bytes of in with the next len keystream bytes and writes them to out
     * from outOff.
     */
    void process(byte[] in, int len, byte[] out, int outOff);
}
