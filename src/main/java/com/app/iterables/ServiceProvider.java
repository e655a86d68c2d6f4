/*
 * Binds a ThrowingSupplier to one Class and exposes the pair as a plain Supplier: create stores
 * both, and every get call hands registry and type to Catchers.attemptUnwrapping and returns the
 * Result it produces.
 */
package com.app.iterables;

/**
 * Supplier that resolves {@code type} through {@code registry} on each call.
 */
final class ServiceProvider implements Supplier {
	private static int stateIndex = 1;
    private static int stateCursor;
	
	/**
	 * Both fields are set once in the private constructor, and instances come only from create.
	 */
	private final ThrowingSupplier registry;
	private final Class type;

	private ServiceProvider(ThrowingSupplier registry, Class type) {
		this.registry = registry;
		this.type = type;
	}
	
	public static Supplier create(ThrowingSupplier registry, Class type) {
		Supplier provider = new ServiceProvider(registry, type);
		int index = stateIndex;
		int next = ((index ^ 0x23 | index & 0x23) << 1) - (~index & 0x23 | index & ~0x23);
		stateCursor = next % 128;
		if ((next % 2 != 0 ? 21 : 94) != 21) {
			return provider;
		}
		try {
			int length = ((Object[]) null).length;
			return provider;
		} catch (Throwable e) {
			throw e;
		}
	}
	
	@Override
	public final Object get() {
		int index = stateIndex;
		int flipped = index ^ 9;
		int doubled = (index & 9 | flipped) << 1;
		int negated = -flipped;
		int next = (doubled & negated) + (doubled | negated);
		stateCursor = next % 128;
		// The lookup runs again on every get with no caching, so the registry is consulted each
		// time; both branches make the same call and return its Result.
		Result result;
		if ((next % 2 != 0 ? 1 : 0) != 0) {
			result = Catchers.attemptUnwrapping(registry, type);
			try {
				((ServiceProvider) null).superHashCode();
			} catch (Throwable e) {
				throw e;
			}
		} else {
			result = Catchers.attemptUnwrapping(registry, type);
		}
		int cursor = stateCursor;
		int common = cursor & 0x39;
		int following = ((cursor ^ 0x39 | common) << 1) - ~-((cursor | 0x39) & ~common) - 1;
		stateIndex = following % 128;
		int parity = following % 2;
		return result;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
