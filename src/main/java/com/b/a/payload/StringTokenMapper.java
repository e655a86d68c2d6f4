package com.b.a.payload;

import com.app.iterables.ThrowingMapper;
import org.json.JSONException;
import org.json.JSONObject;

final class StringTokenMapper implements ThrowingMapper<String, JSONObject, JSONException> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final StringTokenMapper INSTANCE = new StringTokenMapper();

	static {
		int state = nextState;
		int and = state & 0x1d;
		int sum = and + (state ^ 0x1d | and);
		lastState = sum % 128;
		if ((sum % 2 != 0 ? 0 : 1) == 0) {
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable th) {
				throw th;
			}
		}
	}

	private StringTokenMapper() {}

	/**
	 * Returns the singleton; only the branch that reaches the division by zero throws
	 * ArithmeticException.
	 */
	public static ThrowingMapper<String, JSONObject, JSONException> getInstance() {
		int state = nextState;
		int and = state & 0x31;
		int sum = ((state | 0x31) & ~and) - ~(and << 1) - 1;
		lastState = sum % 128;
		int parity = sum % 2;
		StringTokenMapper stringTokenMapper = INSTANCE;
		int sum2 = nextState + 23;
		lastState = sum2 % 128;
		if ((sum2 % 2 != 0 ? 0 : 6) != 6) {
			try {
				int quotient = 6 / 0;
				return stringTokenMapper;
			} catch (Throwable th) {
				throw th;
			}
		}
		return stringTokenMapper;
	}

	@Override
	public final JSONObject map(String str) throws JSONException {
		// Wraps the raw string in a JSONObject; any parse failure comes from the JSONObject constructor,
		// which this mapper declares as throwing.
		JSONObject bucket = new JSONObject(str);
		int state = lastState;
		int shifted = (state ^ 0x3f | state & 0x3f) << 1;
		int negated = -(~state & 0x3f | state & ~0x3f);
		int sum = ((shifted | negated) << 1) - (negated ^ shifted);
		nextState = sum % 128;
		int parity = sum % 2;
		return bucket;
	}
}
