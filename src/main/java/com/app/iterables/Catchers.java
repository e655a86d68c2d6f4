package com.app.iterables;

import com.app.options.SharedCharsets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Runs throwing functions and captures exceptions of a given type in a {@link Result}.
 * Exceptions of other types are rethrown, checked ones wrapped in a {@link RuntimeException}.
 */
public final class Catchers implements BiMapper {
	// Scratch state rewritten by the opaque arithmetic in each method.
	static int lastCode; static int nextState = 1;

	/**
	 * @param supplier The work to run.
	 * @param exceptions The exception type to capture.
	 * @return A supplier of the outcome.
	 */
	public static <T, E extends Exception> Supplier<Result<T, E>> attempt(ThrowingSupplier<T, E> supplier, Class<E> exceptions) {
		int m = nextState;
		int i = (m ^ 0x61) + ((m & 0x61) << 1);
		lastCode = i % 128;
		int i1 = i % 2;
		Supplier a;  a = ServiceProvider.create(supplier, exceptions);
		int cod = nextState;
		int i2 = (cod ^ 0x27 | cod & 0x27) << 1;
		int i3 = -(~cod & 0x27 | cod & ~0x27);
		int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
		lastCode = i4 % 128;
		int i5 = i4 % 2;
		return a; 
	}

	/**
	 * Runs the supplier; a captured {@link ExceptionInInitializerError} is unwrapped to its cause.
	 */
	static Result attemptUnwrapping(ThrowingSupplier supplier, Class recover) {
		int i = nextState + 88;
		int i2 = i - 1;
		lastCode = i2 % 128;
		int i3 = i2 % 2;
		Result result;
		try {
			result = Result.ofValue(supplier.get());
		} catch (RuntimeException error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw error;
			}
			Result failure = Result.ofError(error);
			int c = lastCode;
			int i5 = c & 0x5b;
			int i6 = (c ^ 0x5b | i5) << 1;
			int i7 = -((c | 0x5b) & ~i5);
			int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
			nextState = i8 % 128;
			if ((i8 % 2 == 0 ? 0 : 1) != 0) {
				return failure;
			}
			int i9 = 42 / 0;
			return failure;
		} catch (Exception error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw new RuntimeException(error);
			}
			Result failure = Result.ofError(error);
			int c = lastCode;
			int i5 = (c & ~0x37 | ~c & 0x37) - ~-(-((c & 0x37) << 1)) - 1;
			nextState = i5 % 128;
			if ((i5 % 2 == 0 ? 1 : 0) != 1) {
				return failure;
			}
			int length = ((Object[]) null).length;
			return failure;
		} catch (ExceptionInInitializerError error) {
			Throwable cause = error.getCause();
			// Without a cause there is nothing to test against recover, so the original error
			// propagates.
			if (cause == null) {
				throw error;
			}
			if ((!recover.isAssignableFrom(cause.getClass()) ? 1 : 0) != 0) {
				throw new RuntimeException(cause);
			}
			int c = lastCode;
			int i5 = ((c | 0x6c) << 1) - (c ^ 0x6c);
			int i6 = ~i5 + ((i5 & ~0) << 1);
			nextState = i6 % 128;
			int i7 = i6 % 2;
			// This cast fails if the cause is assignable to recover but is not an Exception.
			Result failure = Result.ofError((Exception) cause);
			int state = nextState;
			int i8 = (state & ~0x57 | ~state & 0x57) + ((state & 0x57) << 1);
			lastCode = i8 % 128;
			int i9 = i8 % 2;
			return failure;
		}
		int i5 = nextState + 59;
		lastCode = i5 % 128;
		if ((i5 % 2 != 0 ? 31 : 79) != 31) {
			return result;
		}
		int length = ((Object[]) null).length;
		return result;
	}

	/**
	 * @param supplier The work to run on each evaluation of the returned supplier.
	 * @param exceptions The exception type to capture.
	 * @return A supplier that runs the work each time it is evaluated.
	 */
	public static <T, E extends Exception> Supplier<Result<T, E>> attemptDeferred(ThrowingSupplier<T, E> supplier, Class<E> exceptions) {
		int h = lastCode;
		int i = (h & 0x4c) + (h | 0x4c) + 0 - 1;
		nextState = i % 128;
		int i1 = i % 2;
		Supplier a;  a = DeferredAttempt.create(supplier, exceptions);
		int j = lastCode;
		int i2 = j ^ 0x19;
		int i3 = ((j & 0x19 | i2) << 1) - ~-i2 - 1;
		nextState = i3 % 128;
		if ((i3 % 2 == 0 ? 55 : 94) != 94) {
			int length = ((Object[]) null).length;
			return a;
		}
		return a; 
	}

	/** @param clean pure supplier
	 * @param recover expected errors
	 * @return result object */
	static Result attemptNow(ThrowingSupplier clean, Class recover) {
		int m = lastCode;
		int i = m & ~0x43 | ~m & 0x43;
		int i1 = (m & 0x43) << 1;
		int i2 = (i ^ i1) + ((i1 & i) << 1);
		nextState = i2 % 128;
		int i3 = i2 % 2 == 0 ? 20 : 40;
		Result result;
		try { 
			if (i3 != 20) {
				return Result.ofValue(clean.get());
			}
			result = Result.ofValue(clean.get());
			((Catchers) null).superHashCode();
			return result;
		} catch (RuntimeException error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw error;
			}
			result = Result.ofError(error);
			int state = nextState;
			int i5 = state & 9;
			int i6 = ((state ^ 9 | i5) << 1) - ((state | 9) & ~i5);
			lastCode = i6 % 128;
			if ((i6 % 2 == 0 ? 1 : 0) != 1) {
				((Catchers) null).superHashCode();
				return result;
			}
			return result;
		} catch (Exception error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw new RuntimeException(error);
			}
			result = Result.ofError(error);
			int c = lastCode;
			int i5 = (c & 0x2f) + (c | 0x2f);
			nextState = i5 % 128;
			if ((i5 % 2 == 0 ? 83 : 33) != 83) {
				return result;
			}
			int i6 = 23 / 0;
			return result;
		}
	}

	/**
	 * @param mapping The transform to run.
	 * @param anyOf The exception type to capture.
	 * @return A {@link Mapper} that yields the outcome as a {@link Result}.
	 */
	public static <F, T, E extends Exception> Mapper<F, Result<T, E>> mapOrCatch(
			final ThrowingMapper<F, T, E> mapping, Class<E> anyOf)
	{
		int b = lastCode;
		int i = (b ^ 0x4d) + ((b & 0x4d) << 1);
		nextState = i % 128;
		int i1 = i % 2;
		Mapper a = (InjectingFunction.create(mapping, anyOf));
		int i2 = lastCode + 15;
		nextState = i2 % 128;
		if ((i2 % 2 == 0 ? 0 : 1) != 1) {
			int length = ((Object[]) null).length;
			return a;
		}
		return a;
	}

	/**
	 * Applies the mapper to the input and captures the outcome.
	 */
	static Result mapCatching(ThrowingMapper mapper, Class recover, Object input) {
		int c = lastCode;
		int i = (c ^ 0x43) + ((c & 0x43) << 1);
		nextState = i % 128;
		int i1 = i % 2 == 0 ? 0 : 1;
		Result result;
		try {
			if (i1 != 0) {
				result = Result.ofValue(mapper.map(input));
			} else {
				result = Result.ofValue(mapper.map(input));
				int i2 = 9 / 0;
			}
		} catch (RuntimeException error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw error;
			}
			Result failure = Result.ofError(error);
			int i2 = lastCode + 79;
			nextState = i2 % 128;
			int i3 = i2 % 2;
			return failure;
		} catch (Exception error) {
			if (!recover.isAssignableFrom(error.getClass())) {
				throw new RuntimeException(error);
			}
			Result failure = Result.ofError(error);
			int c2 = lastCode;
			int i2 = c2 & 0x27;
			int i3 = c2 ^ 0x27 | i2;
			int i4 = (i2 & i3) + (i3 | i2);
			nextState = i4 % 128;
			if ((i4 % 2 == 0 ? 3 : 91) != 91) {
				int i5 = 80 / 0;
				return failure;
			}
			return failure;
		}
		int state = nextState;
		int i2 = (state & ~0x1d | ~state & 0x1d) - ~-(-((state & 0x1d) << 1)) - 1;
		lastCode = i2 % 128;
		if ((i2 % 2 != 0 ? 48 : 42) != 48) {
			return result;
		}
		int length = ((Object[]) null).length;
		return result;
	}

	/**
	 * Applies the two-argument mapper and captures the outcome.
	 *
	 * @param mapper The transform to run.
	 * @param anyOf The exception type to capture.
	 * @param o1 First input
	 * @param o2 Second input
	 * @return The value or the caught error, as a {@link Result}.
	 */
	private static Result invokeCatching(ThrowingBiMapper mapper, Class anyOf, Object o1, Object o2) {
		Result result;
		int q = nextState;
		int i = q & 5;
		int i1 = i - ~-(-(q ^ 5 | i)) - 1;
		lastCode = i1 % 128;
		int i2 = i1 % 2 != 0 ? 81 : 88;
		try {
			if (i2 != 81) {
				result = Result.ofValue(mapper.map(o1, o2));
			} else {
				result = Result.ofValue(mapper.map(o1, o2));
				((Catchers) null).superHashCode();
			}
		} catch (RuntimeException error) {
			if (!anyOf.isAssignableFrom(error.getClass())) {
				throw error;
			}
			Result failure = Result.ofError(error);
			int i4 = lastCode + 95;
			nextState = i4 % 128;
			if ((i4 % 2 == 0 ? 53 : 16) != 53) {
				return failure;
			}
			int i5 = 18 / 0;
			return failure;
		} catch (Exception error) {
			if (!anyOf.isAssignableFrom(error.getClass())) {
				throw new RuntimeException(error);
			}
			Result failure = Result.ofError(error);
			int state = nextState;
			int i4 = state ^ 0x51;
			int i5 = -(-((state & 0x51) << 1));
			int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
			lastCode = i6 % 128;
			if ((i6 % 2 != 0 ? 1 : 0) != 1) {
				return failure;
			}
			((Catchers) null).superHashCode();
			return failure;
		}
		int t = lastCode;
		int i4 = t & 0x61;
		int i5 = (t ^ 0x61 | i4) << 1;
		int i6 = -((t | 0x61) & ~i4);
		int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
		nextState = i7 % 128;
		if ((i7 % 2 == 0 ? 23 : 55) != 55) {
			((Catchers) null).superHashCode();
			return result;
		}
		return result;
	}

	/**
	 * @param mapper The transform to run.
	 * @param anyOf The exception type to capture.
	 * @return A {@link BiMapper} that yields the outcome as a {@link Result}.
	 */
	public static <A, B, T, E extends Exception> BiMapper<A, B, Result<T, E>> biOrCatch(ThrowingBiMapper<A, B, T, E> mapper, Class<E> anyOf) 
	{
		BiMapper<A, B, Result<T, E>> mapping;
		mapping =(new Catchers(mapper, anyOf));
		int b = lastCode;
		int i = (b & 0x32) + (b | 0x32) + 0 - 1;
		nextState = i % 128;
		int i1 = i % 2;
		return mapping;
	}

	private ThrowingBiMapper mapper;
	private Class errorType;
	private Catchers(ThrowingBiMapper mapper, Class anyOf) {
		this.mapper = mapper;
		errorType = anyOf;
	}
	@Override
	public final Object map(Object a, Object b) 
	{
		int o = lastCode + 68 - 1;
		nextState = o % 128;
		int p = o % 2;
		Object r = invokeCatching(mapper, errorType, a, b);
		int i = nextState + 5;
		lastCode = i % 128;
		int s = i % 2;
		return r;
	}

	public Catchers() {}

	/**
	 * Decodes the whole stream as UTF-8 and leaves the stream open. An empty stream yields an
	 * empty string.
	 */
	public static String readToString(InputStream stream) throws IOException {
		Writer w = new StringWriter();
		Reader r = new InputStreamReader(stream, SharedCharsets.UTF8);
		// The buffer size limits only each read, not the total length.
		char[] buffer = new char[4096];
		int h = nextState;
		int i = h & 0x23;
		int i1 = h ^ 0x23 | i;
		int i2 = (i & i1) + (i1 | i);
		lastCode = i2 % 128;
		int i3 = i2 % 2;
		while (true) {
			int read = r.read(buffer);
			// read returns -1 only at end of stream. A read of 0 chars simply loops again.
			if ((read != -1 ? 0 : 1) == 1) {
				break;
			}
			int j = lastCode;
			int i4 = (j ^ 0x57) - (0xffffffff ^ -(-((j & 0x57) << 1))) - 1;
			nextState = i4 % 128;
			int i5 = i4 % 2;
			// Writes only the chars read this time, because the tail of the buffer may hold stale
			// data.
			w.write(buffer, 0, read);
			int k = nextState;
			int i6 = k & 0x4f;
			int i7 = ((k | 0x4f) & ~i6) + (i6 << 1);
			lastCode = i7 % 128;
			int i8 = i7 % 2;
		}
		String s = w.toString();
		int q = nextState + 87 - 1 - 1;
		lastCode = q % 128;
		int vc = q % 2;
		return s;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
