package com.b.a.payload;

import com.app.iterables.Mapper;
import com.app.iterables.Result;
import com.app.options.SharedCharsets;
import com.example.task.ExecutorTask;
import java.security.SecureRandom;
import lib.shared.crypto.core.mac.MessageAuthenticator;
import lib.shared.crypto.core.params.KeyParameter;
import lib.shared.crypto.core.params.ParametersWithNonce;
import lib.shared.crypto.core.stream.StreamCipher;
import lib.shared.crypto.core.stream.StreamCipherEngine;
import org.json.JSONObject;
import org.json.JSONException;

public final class EncryptingPipeline<F, T> implements Mapper<F, Result<T, JSONException>> {
	static int lastState;
	static int nextState = 1;
	/**
	 * One SecureRandom per pipeline supplies a fresh nonce for every encrypt call; reusing a nonce
	 * with this key would repeat the keystream.
	 */
	final SecureRandom random = new SecureRandom();
	private final Mapper<F, JSONObject> requestMapper;
	private final Mapper<String, T> tokenMapper;

	/**
	 * Key bytes are decoded once at class load; a failure here prevents the class from
	 * initialising at all.
	 */
	static final byte[] key = (byte[]) ExecutorTask.applyUnchecked(StringEncoder.getInstance(), "KvF9MwCVnBmupHlMlrYm053D-7aJtPJZZJrusvFCvnI");

	static {
		int state = lastState;
		int and = state & 0x77;
		int shifted = (state ^ 0x77 | and) << 1;
		int negated = -((state | 0x77) & ~and);
		int sum = ((shifted | negated) << 1) - (negated ^ shifted);
		nextState = sum % 128;
		if ((sum % 2 == 0 ? 0 : 1) == 0) {
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	private EncryptingPipeline(Mapper<F, JSONObject> mapper, Mapper<String, T> mapper2) {
		this.requestMapper = mapper;
		this.tokenMapper = mapper2;
	}

	public static <F, T> Mapper<F, Result<T, JSONException>> create(Mapper<F, JSONObject> mapper, Mapper<String, T> mapper2) {
		EncryptingPipeline encryptingPipeline = new EncryptingPipeline(mapper, mapper2);
		int state = lastState;
		int and = state & 0x4d;
		int sum = and + (state ^ 0x4d | and);
		nextState = sum % 128;
		if ((sum % 2 == 0 ? 16 : 41) != 41) {
			try {
				int length = ((Object[]) null).length;
				return encryptingPipeline;
			} catch (Throwable th) {
				throw th;
			}
		}
		return encryptingPipeline;
	}

	static String prependVersion(String text) {
		int state = lastState;
		int sum = ((state | 0x5d) << 1) - (state ^ 0x5d);
		nextState = sum % 128;
		int parity = sum % 2;
		// String.valueOf turns a null argument into "null", so the result is "1.null" rather than
		// an exception.
		String prefixed = "1.".concat(String.valueOf(text));
		int sum2 = lastState + 116 - 1;
		nextState = sum2 % 128;
		if ((sum2 % 2 == 0 ? 1 : 0) != 1) {
			return prefixed;
		}
		try {
			((EncryptingPipeline) null).superHashCode();
			return prefixed;
		} catch (Throwable th) {
			throw th;
		}
	}

	@Override
	public final Result<T, JSONException> map(F f) {
		int sum = nextState + 50;
		int next = ~sum + ((sum & ~0) << 1);
		lastState = next % 128;
		int parity = next % 2;
		// Order matters: map the input to a JSONObject, stringify, encrypt, text-encode the bytes,
		// format, then apply the token mapper. Result.map is expected to skip later steps once a
		// step fails.
		Result result = Result.ofValue(f).map(this.requestMapper).map(StringifyFunction.getInstance()).map(KeyedEncoder.create(this)).map(Base64EncodeFunction.getInstance()).map(PayloadFormatter.getInstance()).map(this.tokenMapper);
		int state = lastState;
		int shifted = (state | 0x3d) << 1;
		int negated = -(~state & 0x3d | state & ~0x3d);
		int sum2 = (shifted & negated) + (negated | shifted);
		nextState = sum2 % 128;
		int parity2 = sum2 % 2;
		return result;
	}

	static byte[] encrypt(EncryptingPipeline pipeline, String text) {
		// The nonce is 24 bytes and is copied into the output front so the receiver can re-create
		// the cipher.
		byte[] nonce = new byte[24];
		pipeline.random.nextBytes(nonce);
		byte[] bytes = text.getBytes(SharedCharsets.UTF8);
		byte[] key = EncryptingPipeline.key;
		StreamCipher cipher = new StreamCipherEngine();
		cipher.init(new ParametersWithNonce(new KeyParameter(key), nonce));
		// The first 32 keystream bytes become the authenticator key.
		byte[] macKey = new byte[32];
		cipher.process(macKey, 32, macKey, 0);
		// Output length is bytes.length + 40, the sum computed bitwise below, e.g. 10 plaintext
		// bytes give 50.
		int size = -(-bytes.length);
		int and = size & 0x28;
		int xor = (size | 0x28) & ~and;
		int carry = and << 1;
		byte[] output = new byte[(xor & carry) + (xor | carry)];
		// The ciphertext starts at offset 40; the nonce fills the first 24 bytes.
		cipher.process(bytes, bytes.length, output, 40);
		MessageAuthenticator mac = new MessageAuthenticator();
		mac.init(new KeyParameter(macKey));
		// The authenticator reads the bytes.length ciphertext bytes from offset 40 and writes the
		// 16-byte tag at offset 24, between the nonce and the ciphertext.
		mac.update(output, bytes.length);
		mac.doFinal(output);
		// The nonce is copied last into the first 24 bytes.
		System.arraycopy(nonce, 0, output, 0, 24);
		int state = nextState;
		int sum = ((state | 0x15) << 1) - (state ^ 0x15);
		lastState = sum % 128;
		if ((sum % 2 != 0 ? 55 : 70) != 70) {
			try {
				int length = ((Object[]) null).length;
				return output;
			} catch (Throwable th) {
				throw th;
			}
		}
		return output;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
