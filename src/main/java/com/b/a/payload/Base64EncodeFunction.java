package com.b.a.payload;

import com.app.iterables.Mapper;
import android.util.Base64;

final class Base64EncodeFunction implements Mapper<byte[], String> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final Base64EncodeFunction INSTANCE = new Base64EncodeFunction();

	static {
		int state = nextState;
		int xor = state & ~0x25 | ~state & 0x25;
		int carry = (state & 0x25) << 1;
		int sum = (xor ^ carry) + ((carry & xor) << 1);
		lastState = sum % 128;
		if ((sum % 2 != 0 ? 53 : 50) == 53) {
			try {
				((Base64EncodeFunction) null).superHashCode();
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	@Override
	public final String map(byte[] bytes) {
		String text = new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
		int state = lastState;
		int xor = state ^ 0x6f;
		int sum = ((state & 0x6f | xor) << 1) - xor;
		nextState = sum % 128;
		// The division by zero is reached only when parity is odd; otherwise the encoded text is
		// returned.
		if ((sum % 2 == 0 ? 0 : 1) != 1) {
			try {
				int quotient = 83 / 0;
				return text;
			} catch (Throwable th) {
				throw th;
			}
		}
		return text;
	}

	private Base64EncodeFunction() {
	}

	/**
	 * Same instance on every call; the odd-parity branch reaches the division by zero and throws
	 * ArithmeticException.
	 */
	public static Mapper<byte[], String> getInstance() {
		int state = lastState;
		int sum = (state ^ 0x3e) + ((state & 0x3e) << 1);
		int next = ((sum | 0xffffffff) << 1) - ~sum;
		nextState = next % 128;
		Base64EncodeFunction base64EncodeFunction;
		if ((next % 2 == 0 ? 1 : 0) != 1) {
			base64EncodeFunction = INSTANCE;
		} else {
			base64EncodeFunction = INSTANCE;
			try {
				int quotient = 63 / 0;
			} catch (Throwable th) {
				throw th;
			}
		}
		int state2 = nextState;
		int sum2 = (state2 & 0x78) + (state2 | 0x78) - 1;
		lastState = sum2 % 128;
		int parity = sum2 % 2;
		return base64EncodeFunction;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
