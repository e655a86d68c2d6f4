package com.app.iterables;

/**
 * A {@link Supplier} that runs a {@link ThrowingSupplier} on each evaluation
 * and wraps the outcome in a {@link Result}.
 */
final class DeferredAttempt implements Supplier {
	/**
	 * Captures the supplier and error type only. Nothing runs until evaluate is called.
	 */
	public static Supplier create(ThrowingSupplier supplier, Class errorType) {
		DeferredAttempt newAttempt = new DeferredAttempt(supplier, errorType);
		int a = lastCode;
		int i = a & 0x6d;
		int i1 = -(-(a ^ 0x6d | i));
		int i2 = ((i | i1) << 1) - (i1 ^ i);
		nextState = i2 % 128;
		int i3 = i2 % 2;
		return newAttempt;
	}
	
	// Scratch state rewritten by the opaque arithmetic in each method.
	private static int lastCode; private static int nextState = 1;
	private final ThrowingSupplier supplier;
	private final Class errorType;
	
	private DeferredAttempt(ThrowingSupplier supplier, Class errorType) {
		this.supplier = supplier;
		this.errorType = errorType;
	}
	/**
	 * Runs the supplier now.
	 *
	 * @return The value or the caught error, as a {@link Result}.
	 */
	@Override
	public final Object get() {
		int j = lastCode;
		int i = ((j | 0x4d) << 1) - (~j & 0x4d | j & ~0x4d);
		nextState = i % 128;
		Result r;
		if ((i % 2 == 0 ? 70 : 36) != 36) {
			r = Catchers.attemptNow(supplier, errorType);
			((DeferredAttempt) null).superHashCode();
		} else {
			r = Catchers.attemptNow(supplier, errorType);
		}
		int m = nextState;
		int i1 = m ^ 0x1f;
		int i2 = (m & 0x1f | i1) << 1;
		int i3 = -i1;
		int i4 = (i2 & i3) + (i2 | i3);
		lastCode = i4 % 128;
		int i5 = i4 % 2;
		return r;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
