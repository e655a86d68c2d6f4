package com.b.a.payload;

import com.app.iterables.Mapper;
import org.json.JSONArray;

final class ParseFunction implements Mapper<NetworkInterfaceInfo, JSONArray> {
	private static int lastState = 0;
	private static int nextState = 1;

	private static final ParseFunction INSTANCE = new ParseFunction();

	static {
		int state = nextState;
		int xor = state ^ 0x3b;
		int carry = -(-((state & 0x3b) << 1));
		int sum = (xor & carry) + (carry | xor);
		lastState = sum % 128;
		int parity = sum % 2;
	}

	private ParseFunction() {}

	@Override
	public final JSONArray map(NetworkInterfaceInfo dataSet) {
		int state = nextState;
		int shifted = (state ^ 5 | state & 5) << 1;
		int negated = -(~state & 5 | state & ~5);
		int sum = (shifted ^ negated) + ((negated & shifted) << 1);
		lastState = sum % 128;
		int parity = sum % 2;
		JSONArray convertRequest = RequestConverter.convert(dataSet);
		int state2 = nextState;
		int xor = state2 & ~3 | ~state2 & 3;
		int carry = (state2 & 3) << 1;
		int sum2 = (xor & carry) + (carry | xor);
		lastState = sum2 % 128;
		int parity2 = sum2 % 2;
		return convertRequest;
	}

	/**
	 * Both branches pick the same INSTANCE; only the odd-parity branch can throw from the division
	 * by zero.
	 */
	public static Mapper<NetworkInterfaceInfo, JSONArray> getInstance() {
		int state = nextState;
		int sum = ((state | 0x11) << 1) - (state ^ 0x11);
		lastState = sum % 128;
		ParseFunction parseFunction;
		if ((sum % 2 == 0 ? 0 : 1) != 0) {
			parseFunction = INSTANCE;
			try {
				int quotient = 9 / 0;
			} catch (Throwable th) {
				throw th;
			}
		} else {
			parseFunction = INSTANCE;
		}
		return parseFunction;
	}
}
