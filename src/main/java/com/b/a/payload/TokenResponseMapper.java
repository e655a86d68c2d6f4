package com.b.a.payload;

import com.app.iterables.Catchers;
import com.app.iterables.Result;
import com.app.iterables.ThrowingMapper;
import org.json.JSONObject;
import org.json.JSONException;

final class TokenResponseMapper implements ThrowingMapper<JSONObject, AuthToken, JSONException> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final TokenResponseMapper INSTANCE = new TokenResponseMapper();

	static {
		int state = lastState;
		int sum = (state ^ 0x71) + ((state & 0x71) << 1);
		nextState = sum % 128;
		int parity = sum % 2;
	}

	@Override
	public final AuthToken map(JSONObject bucket) throws JSONException {
		// "token" and "expires_in" are read directly; debug info is optional, and a JSONException
		// from DebugInfoReader becomes an empty Optional instead of failing the whole mapping.
		AuthToken authToken = new AuthToken(bucket.getString("token"), bucket.getInt("expires_in"), Result.ofValue(bucket).flatMap(Catchers.mapOrCatch(DebugInfoReader.getInstance(), JSONException.class)).map(StringWrapper.getInstance()).toOptional());
		int state = lastState;
		int sum = (state & 0xe) + (state | 0xe) + 0 - 1;
		nextState = sum % 128;
		int parity = sum % 2;
		return authToken;
	}

	private TokenResponseMapper() {}

	/**
	 * Returns the shared instance; the even-parity branch reaches the division by zero and throws
	 * ArithmeticException.
	 */
	public static ThrowingMapper<JSONObject, AuthToken, JSONException> getInstance() {
		int state = lastState;
		int and = state & 0x65;
		int sum = ((state | 0x65) & ~and) + (and << 1);
		nextState = sum % 128;
		TokenResponseMapper tokenResponseMapper;
		if ((sum % 2 == 0 ? 68 : 63) != 68) {
			tokenResponseMapper = INSTANCE;
		} else {
			tokenResponseMapper = INSTANCE;
			try {
				int quotient = 12 / 0;
			} catch (Throwable th) {
				throw th;
			}
		}
		int state2 = nextState;
		int and2 = state2 & 0xd;
		int or2 = -(-(state2 ^ 0xd | and2));
		int sum2 = ((and2 | or2) << 1) - (or2 ^ and2);
		lastState = sum2 % 128;
		if ((sum2 % 2 != 0 ? 6 : 31) != 31) {
			try {
				int quotient = 12 / 0;
				return tokenResponseMapper;
			} catch (Throwable th) {
				throw th;
			}
		}
		return tokenResponseMapper;
	}
}
