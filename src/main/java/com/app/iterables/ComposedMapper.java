package com.app.iterables;

/**
 * Wraps the input in a {@link Result}, flat-maps it through the source mapper
 * and converts any error with the error mapper.
 *
 * @param <F> The initial type this Mapper accepts.
 * @param <T> The value type of the produced result.
 * @param <D> The error type produced by the source mapper.
 * @param <E> The error type produced by the error mapper.
 */
public final class ComposedMapper<F, T, D extends Exception, E extends Exception> implements Mapper {
	private final Mapper<F, Result<T, D>> source;
	private final Mapper<? super D, E> errorMapper;
	/**
	 * The first mapper runs only on a successful value. The second mapper changes only the error
	 * type, so the value type T is kept.
	 */
	public static <F, T, D extends Exception, E extends Exception>
		Mapper<F, Result<T, E>> compose(Mapper<F, Result<T, D>> first, 
				Mapper<? super D, E> second)
	{
		Mapper<F, Result<T, E>> mapper; mapper =(new ComposedMapper<F, T, D, E>(first,second)); 
		int b = lastCode;
		int i = b & 0x4f;
		int i1 = (b | 0x4f) & ~i;
		int i2 = -(-(i << 1));
		int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
		nextState = i3 % 128;
		int i4 = i3 % 2;
		return mapper;
	}
	private ComposedMapper(Mapper<F, Result<T, D>> first, Mapper<? super D, E> second) {
		this.source = first;
		this.errorMapper = second;
	}
	// Scratch state rewritten by the opaque arithmetic in each method.
	private static int lastCode; private static int nextState = 1;
	@Override
	public final Object map(Object from) {
		int x = lastCode + 79;
		nextState = x % 128;
		int x1 = x % 2;
		Result result = Result.<F, D>ofValue((F) from)
			.flatMap(source)
			.mapError(errorMapper);
		int p = lastCode;
		int i = p & ~0x69 | ~p & 0x69;
		int i1 = (p & 0x69) << 1;
		int i2 = ((i | i1) << 1) - (i1 ^ i);
		nextState = i2 % 128;
		if ((i2 % 2 == 0 ? 32 : 76) != 32) {
			return result;
		}
		int i3 = 27 / 0;
		return result;
	}
}
