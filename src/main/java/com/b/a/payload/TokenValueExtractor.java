package com.b.a.payload;

import com.dralafen.TokenParam;
import com.app.iterables.Mapper;

final class TokenValueExtractor implements Mapper<TokenParam, String> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final TokenValueExtractor INSTANCE = new TokenValueExtractor();

	static {
		int sum = nextState + 68 - 0 - 1;
		lastState = sum % 128;
		if ((sum % 2 != 0 ? 1 : 0) == 1) {
			try {
				((TokenValueExtractor) null).superHashCode();
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	@Override
	public final String map(TokenParam tokenParam) {
		int state = nextState;
		int and = state & 0x4d;
		int or = -(-(state | 0x4d));
		int sum = (and ^ or) + ((or & and) << 1);
		lastState = sum % 128;
		int parity = sum % 2;
		// Returns the param's raw value; a null tokenParam throws NullPointerException here.
		String value = tokenParam.getValue();
		int state2 = nextState;
		int and2 = state2 & 0x1b;
		int sum2 = and2 - ~-(-(state2 ^ 0x1b | and2)) - 1;
		lastState = sum2 % 128;
		// Value is returned normally only in one parity branch; the other reaches the null array
		// access and throws NullPointerException.
		if ((sum2 % 2 != 0 ? 66 : 45) != 66) {
			return value;
		}
		try {
			int length = ((Object[]) null).length;
			return value;
		} catch (Throwable th) {
			throw th;
		}
	}

	private TokenValueExtractor() {}

	/**
	 * Always returns INSTANCE; the counter updates around it do not affect the result.
	 */
	public static Mapper<TokenParam, String> getInstance() {
		int state = lastState;
		int and = state & 0x4b;
		int or = -(-(state ^ 0x4b | and));
		int sum = (and ^ or) + ((or & and) << 1);
		nextState = sum % 128;
		int parity = sum % 2;
		TokenValueExtractor tokenValueExtractor = INSTANCE;
		int state2 = nextState;
		int and2 = state2 & 0x27;
		int xor2 = (state2 | 0x27) & ~and2;
		int carry = -(-(and2 << 1));
		int sum2 = ((xor2 | carry) << 1) - (xor2 ^ carry);
		lastState = sum2 % 128;
		int parity2 = sum2 % 2;
		return tokenValueExtractor;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
