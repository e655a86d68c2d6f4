/*
 * Adapts a ThrowingMapper into a Mapper bound to one Class: create builds an instance holding
 * both, and each map call passes injector, type and the input to Catchers.mapCatching and returns
 * whatever that yields.
 */
package com.app.iterables;

/**
 * Mapper that resolves {@code type} through {@code injector} for each input.
 */
final class InjectingFunction implements Mapper {
	/**
	 * Static counters are shared by every instance, and create and map rewrite them on each call,
	 * but the value map returns comes only from Catchers.mapCatching.
	 */
	private static int stateIndex = 1;
    private static int stateCursor;

	private final ThrowingMapper injector;
	private final Class type;
	
	private InjectingFunction(ThrowingMapper injector, Class type) {
		this.injector = injector;
		this.type = type;
	}
	
	public static Mapper create(ThrowingMapper injector, Class type) {
		Mapper function = new InjectingFunction(injector, type);
		int cursor = stateCursor;
		int next = ((cursor | 0xd) << 1) - (cursor ^ 0xd);
		stateIndex = next % 128;
		if ((next % 2 == 0 ? 0 : 1) != 1) {
			try {
				int trap = 68 / 0;
				return function;
			} catch (Throwable e) {
				throw e;
			}
		}
		return function;
	}
	
	@Override
	public final Object map(Object input) {
		int index = stateIndex;
		int common = index & 0x25;
		int doubled = (index ^ 0x25 | common) << 1;
		int negated = -((index | 0x25) & ~common);
		int next = ((doubled | negated) << 1) - (negated ^ doubled);
		stateCursor = next % 128;
		int parity = next % 2;
		// Nothing is cached between calls, so each input goes through the injector afresh.
		Object result = Catchers.mapCatching(injector, type, input);
		int cursor = stateCursor;
		int masked = cursor & 0x65;
		int following = masked + (cursor ^ 0x65 | masked);
		stateIndex = following % 128;
		if ((following % 2 == 0 ? 11 : 75) != 75) {
			try {
				int trap = 39 / 0;
				return result;
			} catch (Throwable e) {
				throw e;
			}
		}
		return result;
	}
}
