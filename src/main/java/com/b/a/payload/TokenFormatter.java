package com.b.a.payload;

import com.app.core.params.ParamsBuilder;
import com.app.iterables.Catchers;
import com.app.iterables.Result;
import org.json.JSONException;

public final class TokenFormatter {
	private static int lastState = 0;
	private static int nextState = 1;

	/**
	 * Returns the built parameters as text; the parity branch reaches the null array access and
	 * throws NullPointerException.
	 */
	public static String formatToken(AuthToken authToken) {
		int state = nextState;
		int and = state & 0x25;
		int or = state ^ 0x25 | and;
		int sum = (and & or) + (or | and);
		lastState = sum % 128;
		int parity = sum % 2;
		// Parameters are added in the order token, expires_in, then debug_information when
		// present.
		ParamsBuilder params = ParamsBuilder.create().addText("token", authToken.getToken()).addNumber("expires_in", Integer.valueOf(authToken.getExpiresIn()));
		// ifPresent adds debug info only when the token carries it, so the field may be absent
		// from the output.
		authToken.getDebugInfo().ifPresent(DebugInfoSink.create(params));
		String buildParams = params.build().toString();
		int state2 = lastState;
		int sum2 = ((state2 ^ 1 | state2 & 1) << 1) - (~state2 & 1 | state2 & ~1);
		nextState = sum2 % 128;
		if ((sum2 % 2 == 0 ? 0 : 1) != 0) {
			return buildParams;
		}
		try {
			int length = ((Object[]) null).length;
			return buildParams;
		} catch (Throwable th) {
			throw th;
		}
	}

	/**
	 * Reads a token back from the JSON that formatToken writes, which is also the server's answer.
	 */
	public static Result<AuthToken, JSONException> parseToken(String text) {
		return Result.<String, JSONException>ofValue(text)
			.flatMap(Catchers.mapOrCatch(StringTokenMapper.getInstance(), JSONException.class))
			.flatMap(Catchers.mapOrCatch(TokenResponseMapper.getInstance(), JSONException.class));
	}
}
