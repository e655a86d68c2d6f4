/*
 * A single shared mapper converts a collection into one JSONArray. It maps each element through
 * ParseFunction's instance with TransformedIterable.transform, adds the results through
 * ByteChunkBuilder.addAllRecords, and takes the array from getInner. getInstance and map also
 * advance two static counters that play no part in the result.
 */
package com.b.a.payload;

import com.app.iterables.Mapper;
import com.app.iterables.TransformedIterable;
import com.app.options.ByteChunkBuilder;
import org.json.JSONArray;

import java.util.Collection;

/**
 * Stateless singleton mapper that turns a collection of parameter records into one JSONArray.
 */
final class QueryFactory implements Mapper {
	// Counters remixed on every call; their parity selects the branches below.
	private static int sequence = 1;
	/**
	 * Created during class initialization before the static block runs; the private constructor
	 * leaves this as the only instance.
	 */
	private static final QueryFactory INSTANCE = new QueryFactory();
	private static int lastResult;

	static {
		int current = sequence;
		int next = ((current | 0x1b) << 1) - (current ^ 0x1b);
		lastResult = next % 128;
		if ((next % 2 != 0 ? 0 : 1) == 0) {
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	private QueryFactory() {
	}

	/**
	 * With sequence 1, low is 1, rest 0 and carry 2, so lastResult becomes 2; then common is 0 and
	 * mixed 31, giving sequence 31.
	 */
	public static Mapper getInstance(){
		int current = sequence;
		int low = current & 1;
		int rest = (current | 1) & ~low;
		int carry = low << 1;
		int next = (rest ^ carry) + ((rest & carry) << 1);
		lastResult = next % 128;
		int parity = next % 2;
		QueryFactory instance = INSTANCE;
		int last = lastResult;
		int common = last & 0x1d;
		int mixed = last ^ 0x1d | common;
		int result = ((common | mixed) << 1) - (mixed ^ common);
		sequence = result % 128;
		int resultParity = result % 2;
		return instance;
	}

	@Override
	public final Object map(Object o) {
		int next = sequence + 3;
		lastResult = next % 128;
		JSONArray query;
		if ((next % 2 != 0 ? 1 : 0) != 1) {
			// o must be a Collection, otherwise the cast throws ClassCastException; the elements
			// are read through the transform when addAllRecords iterates.
			Collection paramsList = (Collection) o;
			query = ByteChunkBuilder.create().addAllRecords(TransformedIterable.transform(ParseFunction.getInstance(), paramsList)).getInner();
		} else {
			Collection paramsList = (Collection) o;
			query = ByteChunkBuilder.create().addAllRecords(TransformedIterable.transform(ParseFunction.getInstance(), paramsList)).getInner();
			try {
				((QueryFactory) null).superHashCode();
			} catch (Throwable e) {
				throw e;
			}
		}
		int last = lastResult;
		int result = (last ^ 3) - ~-(-((last & 3) << 1)) - 1;
		sequence = result % 128;
		int parity = result % 2;
		return query;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
