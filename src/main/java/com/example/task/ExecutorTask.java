package com.example.task;

import android.util.Base64;

import com.app.iterables.ThrowingBiMapper;
import com.app.iterables.ThrowingMapper;
import com.app.options.SharedCharsets;

import java.util.concurrent.Executor;

/**
 * Runnable that forwards a task to an executor each time it is run.
 */
public final class ExecutorTask implements Runnable {
	// Scratch state rewritten by the opaque arithmetic in each method.
	private static int lastCode; private static int nextState = 1;

	/**
	 * Encodes the bytes of the given string; a runtime failure of the encoder is
	 * thrown as a {@link TaskException}.
	 */
	public static byte[] encodeUtf8(String s) {
		// The outer catch lets the checked TaskException leave a method that declares no checked
		// exceptions.
		try {
			int state = nextState;
			int i = state & ~0x69 | ~state & 0x69;
			int i1 = (state & 0x69) << 1;
			int i2 = ((i | i1) << 1) - (i1 ^ i);
			lastCode = i2 % 128;
			int i3 = i2 % 2;
			byte[] bs;
			try {
				// The string is turned into UTF-8 bytes first, and the encoder works on those
				// bytes.
				bs = Base64.decode(s.getBytes(SharedCharsets.UTF8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			}
			catch (RuntimeException e) {
				throw new TaskException(e);
			}
			int state2 = nextState;
			int i4 = state2 & 0x4b;
			int i5 = i4 + (state2 ^ 0x4b | i4);
			lastCode = i5 % 128;
			int i6 = i5 % 2;
			return bs;
		} catch (Throwable undeclared) {
			// Rethrows the original throwable as is, without wrapping it.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns a {@link Runnable} that hands the given task to the executor when run.
	 */
	public static Runnable onExecutor(Executor executor, Runnable task) {
		Runnable runnable; runnable = (new ExecutorTask(executor, task));
		int c = lastCode;
		int i = ((c | 0x5a) << 1) - (c ^ 0x5a) + 0 - 1;
		nextState = i % 128;
		if ((i % 2 == 0 ? 38 : 73) != 38) {
			return runnable;
		}
		((ExecutorTask) null).superHashCode();
		return runnable;
	}
	/**
	 * Both fields are set once by the constructor and never reassigned.
	 */
	private Executor executor; private Runnable task;
	private ExecutorTask(Executor executor, Runnable task) {
		super(); this.executor = executor;this.task = task;
	}

	@Override
	public final void run() {
		int c = lastCode;
		int i = (c ^ 0x5e) + ((c & 0x5e) << 1);
		int i1 = ~i + ((i & ~0) << 1);
		nextState = i1 % 128;
		if ((i1 % 2 == 0 ? 26 : 24) != 26) {
			executor.execute(task);
		} else {
			executor.execute(task);
			int length = ((Object[]) null).length;
		}
	}

	public ExecutorTask() {}

	/**
	 * Applies the mapper, rethrowing checked exceptions wrapped in a {@link RuntimeException}.
	 */
	public static <F, T, E extends Exception> T applyUnchecked(ThrowingMapper<? super F, T, E> mapper, final F from) {
		int x = nextState;
		int i = (x ^ 3 | x & 3) << 1;
		int i1 = -(~x & 3 | x & ~3);
		int i2 = (i & i1) + (i1 | i);
		lastCode = i2 % 128;
		int i3 = i2 % 2;
		Object r;
		try {
			r = mapper.map(from);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		int i4 = lastCode + 70 - 1;
		nextState = i4 % 128;
		if ((i4 % 2 == 0 ? 0 : 1) != 1) {
			int length = ((Object[]) null).length;
			return (T) r;
		}
		return (T) r;
	}

	/**
	 * Applies the two-argument mapper, rethrowing checked exceptions wrapped in a {@link RuntimeException}.
	 */
	public static <A, B, T, E extends Exception> T applyBiUnchecked(ThrowingBiMapper<? super A, ? super B, T, E> mapper, A a, B b) {
		int x = nextState;
		int i = x & 0x3d;
		int i1 = ((x | 0x3d) & ~i) + (i << 1);
		lastCode = i1 % 128;
		int i2 = i1 % 2 != 0 ? 65 : 6;
		Object result;
		try {
			if (i2 == 6) {
				result = mapper.map(a, b);
			} else {
				result = mapper.map(a, b);
				((ExecutorTask) null).superHashCode();
			}
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		int c = lastCode;
		int i3 = (c ^ 0x29) + ((c & 0x29) << 1);
		nextState = i3 % 128;
		if ((i3 % 2 == 0 ? 1 : 0) != 1) {
			return (T) result;
		}
		int length = ((Object[]) null).length;
		return (T) result;
	}

	// Throws the given throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable e) throws T {
		throw (T) e;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
