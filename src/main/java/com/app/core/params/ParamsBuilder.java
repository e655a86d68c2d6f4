/*
 * A fluent builder queues key/value pairs in an instance list through create and the add methods,
 * then build walks that list in order and puts each pair into a fresh JSONObject. Each add method
 * returns the same builder so calls chain. Every method except add also rewrites two static
 * counters shared by all builders, and those counters hold no pair data. build turns a
 * JSONException into a RuntimeException.
 */
package com.app.core.params;

import org.json.JSONObject;
import org.json.JSONException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects key/value pairs in insertion order and copies them into a JSONObject on build; a builder is
 * single-use state and is not synchronized.
 */
public final class ParamsBuilder {
	// Counters remixed on every call; their parity selects the branches below.
	private static int sequence = 1;
	/**
	 * Shared by every builder and written without locking; each stored value is a remainder modulo
	 * 128, so its size stays under 128.
	 */
	private static int lastResult;
	/**
	 * Pairs wait here in call order until build; duplicate keys and nulls are stored as given, and
	 * only JSONObject.put judges them.
	 */
	private final List<Map.Entry<String, Object>> entries = new ArrayList<>();

	/**
	 * Instances come only from create, so each builder starts with an empty list.
	 */
	private ParamsBuilder() {
	}

	public static ParamsBuilder create(){
		ParamsBuilder builder = new ParamsBuilder();
		// With sequence at its start value 1 this gives 66, so lastResult becomes 66; create never
		// writes sequence.
		int next = sequence + 66 - 1;
		lastResult = next % 128;
		int parity = next % 2;
		return builder;
	}

	public final ParamsBuilder addText(String paramKey, String paramValue){
		entries.add(new AbstractMap.SimpleEntry(paramKey, paramValue));
		int current = sequence;
		int next = (current ^ 0x15) - ~-(-((current & 0x15) << 1)) - 1;
		lastResult = next % 128;
		if ((next % 2 == 0 ? 0 : 1) != 0) {
			try {
				((ParamsBuilder) null).superHashCode();
				return this;
			} catch (Throwable e) {
				throw e;
			}
		}
		return this;
	}

	public final ParamsBuilder addNumber(String paramKey, Integer paramValue){
		entries.add(new AbstractMap.SimpleEntry(paramKey, paramValue));
		int last = lastResult;
		int common = last & 0x19;
		int mixed = -(-(last ^ 0x19 | common));
		// Because common is a subset of mixed, which is lastResult | 25, the sum is lastResult +
		// 25; from 22 this sets sequence to 47.
		int next = (common & mixed) + (mixed | common);
		sequence = next % 128;
		int parity = next % 2;
		return this;
	}

	/**
	 * Adds a value of any kind JSONObject holds, such as a nested JSONArray.
	 */
	public final ParamsBuilder add(String paramKey, Object paramValue){
		// Unlike the other add methods this one leaves the counters alone, and any objection
		// JSONObject has to the value shows up in build, not here.
		entries.add(new AbstractMap.SimpleEntry(paramKey, paramValue));
		return this;
	}

	/**
	 * params must be non-null because its iterator is taken at once; each key and value is copied
	 * into a new entry now, so later changes to the source entries do not reach this builder.
	 */
	public final ParamsBuilder addAll(Iterable<Map.Entry<String, String>> params){
		int start = sequence + 110;
		int one = 1;
		int next = start - 1;
		lastResult = next % 128;
		Iterator<Map.Entry<String, String>> iterator;
		if ((next % 2 != 0 ? 16 : 54) != 16) {
			iterator = params.iterator();
		} else {
			iterator = params.iterator();
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
		int current = sequence;
		int mixed = (current ^ 0x2f) - ~-(-((current & 0x2f) << 1)) - 1;
		lastResult = mixed % 128;
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			entries.add(new AbstractMap.SimpleEntry(key, value));
			int last = lastResult;
			int xored = last ^ 0x1b;
			int carry = (last & 0x1b) << 1;
			// This reduces to lastResult + 27; lastResult does not change inside the loop, so
			// every pass writes the same sequence value.
			int step = ((xored | carry) << 1) - (carry ^ xored);
			sequence = step % 128;
			int parity = step % 2;
		}
		int latest = sequence;
		int result = (latest ^ 0x75) + ((latest & 0x75) << 1);
		lastResult = result % 128;
		if ((result % 2 == 0 ? 0 : one) != 0) {
			try {
				int quotient = 76 / 0;
				return this;
			} catch (Throwable e) {
				throw e;
			}
		}
		return this;
	}

	public final JSONObject build()  {
		JSONObject bucket = new JSONObject();
		try {
			// entries is read but never cleared, so another build call puts the same pairs into a
			// new JSONObject.
			Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
			int last = lastResult;
			int xored = last ^ 0x57;
			int start = ((last & 0x57 | xored) << 1) - ~-xored - 1;
			sequence = start % 128;
			int startParity = start % 2;
			while (iterator.hasNext()) {
				int current = sequence;
				int step = ((current | 0x55) << 1) - (current ^ 0x55);
				lastResult = step % 128;
				int stepParity = step % 2;
				Map.Entry<String, Object> entry = iterator.next();
				// Entries reach the JSONObject in insertion order, so for a repeated key whichever
				// wins is up to JSONObject.
				bucket.put(entry.getKey(), entry.getValue());
				int after = lastResult;
				int common = after & 0x13;
				int rest = (after | 0x13) & ~common;
				int carry = -(-(common << 1));
				int next = (rest & carry) + (rest | carry);
				sequence = next % 128;
			}
			int finish = lastResult;
			int shared = finish & 0x55;
			int doubled = (finish ^ 0x55 | shared) << 1;
			int negated = -((finish | 0x55) & ~shared);
			int end = (doubled ^ negated) + ((negated & doubled) << 1);
			sequence = end % 128;
			int shifted = lastResult + 39 - 1;
			// Since shifted | -1 is -1, this is -2 - ~shifted, which is shifted - 1; result is
			// therefore lastResult + 37, so 10 gives 47.
			int result = ((shifted | 0xffffffff) << 1) - ~shifted;
			sequence = result % 128;
			if ((result % 2 != 0 ? 1 : 0) != 0) {
				return bucket;
			}
			try {
				((ParamsBuilder) null).superHashCode();
				return bucket;
			} catch (Throwable e) {
				throw e;
			}
		} catch (JSONException e) {
			// JSONException is checked, so it is wrapped with the original as cause and build
			// declares no checked exception.
			throw new RuntimeException(e);
		}
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
