package com.b.a.payload;

import com.app.iterables.Mapper;
import org.json.JSONObject;

final class StringifyFunction implements Mapper<JSONObject, String> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final StringifyFunction INSTANCE = new StringifyFunction();

	static {
		// Runs once at class load after INSTANCE is created; it only seeds the static counters.
		int sum = nextState + 39;
		lastState = sum % 128;
		int parity = sum % 2;
	}

	private StringifyFunction() {}

	@Override
	public final String map(JSONObject dataSet) {
		int sum = nextState + 10;
		int next = ~sum + ((sum & ~0) << 1);
		lastState = next % 128;
		int parity = next % 2;
		String text = dataSet.toString();
		int state = nextState;
		int and = state & 0x17;
		int or = state | 0x17;
		int sum2 = (and & or) + (or | and);
		lastState = sum2 % 128;
		int parity2 = sum2 % 2;
		return text;
	}

	/**
	 * Always returns the same shared instance, which holds no per-call state.
	 */
	public static Mapper<JSONObject, String> getInstance() {
		int state = lastState;
		int sum = (state & 0x79) + (state | 0x79);
		nextState = sum % 128;
		int parity = sum % 2;
		StringifyFunction stringifyFunction = INSTANCE;
		int sum2 = lastState + 69;
		nextState = sum2 % 128;
		int parity2 = sum2 % 2;
		return stringifyFunction;
	}
}
