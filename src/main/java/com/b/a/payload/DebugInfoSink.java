package com.b.a.payload;

import com.dralafen.LabelParam;
import com.app.iterables.Receiver;
import com.app.core.params.ParamsBuilder;

final class DebugInfoSink implements Receiver<LabelParam> {
	private static int lastState = 0;
	private static int nextState = 1;

	private final ParamsBuilder sink;

	private DebugInfoSink(ParamsBuilder paramsBuilder) {
		this.sink = paramsBuilder;
	}

	@Override
	public final void receive(LabelParam labelParam) {
		int state = nextState;
		int sum = ((state | 0x33) << 1) - (state ^ 0x33);
		lastState = sum % 128;
		int parity = sum % 2;
		// Each received label adds one debug_information entry to the shared builder it was
		// created with.
		this.sink.addText("debug_information", labelParam.getValue());
		int state2 = nextState;
		int or = state2 | 0x17;
		int sum2 = (or << 1) - (~(state2 & 0x17) & or);
		lastState = sum2 % 128;
		if ((sum2 % 2 != 0 ? 0 : 1) != 0) {
			return;
		}
		try {
			int length = ((Object[]) null).length;
			return;
		} catch (Throwable th) {
			throw th;
		}
	}

	/**
	 * A new sink per ParamsBuilder; the receiver writes into that builder rather than a copy.
	 */
	public static Receiver<LabelParam> create(ParamsBuilder paramsBuilder) {
		DebugInfoSink debugInfoSink = new DebugInfoSink(paramsBuilder);
		int state = lastState;
		int and = state & 0x3d;
		int or = state | 0x3d;
		int sum = ((and | or) << 1) - (or ^ and);
		nextState = sum % 128;
		if ((sum % 2 == 0 ? 49 : 57) != 49) {
			return debugInfoSink;
		}
		try {
			((DebugInfoSink) null).superHashCode();
			return debugInfoSink;
		} catch (Throwable th) {
			throw th;
		}
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
