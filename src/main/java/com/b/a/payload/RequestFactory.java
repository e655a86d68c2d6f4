package com.b.a.payload;

import com.dralafen.QuestionParam;
import com.dralafen.SessionParam;
import com.app.iterables.ThrowingMapper;
import com.app.options.ClientOptions;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless singleton mapper that turns a JSONObject carrying "session" and "question" strings into
 * ClientOptions.
 */
final class RequestFactory implements ThrowingMapper {
	private static final RequestFactory INSTANCE;
	// Counters remixed on every call; their parity selects the branches below.
	private static int sequence;
	private static int lastResult;

	static {
		sequence = 1;
		INSTANCE = new RequestFactory();
		int last = lastResult;
		// Whatever the parity checks pick, the arithmetic is plain addition: doubled plus negated
		// is lastResult + 0x4d, so the first load gives 77.
		int doubled = (last ^ 0x4d | last & 0x4d) << 1;
		int negated = -(~last & 0x4d | last & ~0x4d);
		int next = (doubled & negated) + (negated | doubled);
		sequence = next % 128;
		// 77 is odd, so the first load takes the 23 side and class loading does not throw.
		if ((next % 2 == 0 ? 43 : 23) == 43) {
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	private RequestFactory() {
	}

	/**
	 * Always returns the single shared instance; only the parity of the counters decides whether
	 * it returns or throws first.
	 */
	public static ThrowingMapper getInstance(){
		int start = sequence + 74;
		int one = 1;
		// ~start + 2*start equals start - 1, so next is sequence + 73; an odd result throws
		// NullPointerException below.
		int next = ~start + ((start & ~0) << 1);
		lastResult = next % 128;
		RequestFactory instance;
		if ((next % 2 != 0 ? 33 : 8) != 33) {
			instance = INSTANCE;
		} else {
			instance = INSTANCE;
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
		int current = sequence;
		int xored = current ^ 0x1b;
		int carry = -(-((current & 0x1b) << 1));
		// This mix equals current + 0x1b; an odd sum returns, an even one reaches the division by
		// zero and throws ArithmeticException.
		int result = ((xored | carry) << 1) - (carry ^ xored);
		lastResult = result % 128;
		if ((result % 2 != 0 ? 0 : one) != 0) {
			return instance;
		}
		try {
			int quotient = 22 / 0;
			return instance;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public final Object map(Object o) throws JSONException {
		JSONObject queryParams = (JSONObject) o;
		// Both keys are read as strings and wrapped as they are; the input must be a JSONObject or the
		// cast throws ClassCastException.
		ClientOptions params = new ClientOptions(new SessionParam(queryParams.getString("session")), new QuestionParam(queryParams.getString("question")));
		int last = lastResult;
		int next = (last & 0x2f) + (last | 0x2f);
		sequence = next % 128;
		int parity = next % 2;
		return params;
	}
}
