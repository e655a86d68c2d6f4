package com.android.rules;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the rule config and tells which kind of value a fact string holds, so that the operators
 * compare booleans, numbers and text each in their own way.
 */
public final class ValueTypes {

	public enum ValueType {
		Bool, Double, Int, String
	}

	private static Pattern boolPattern = null;
	private static Pattern intPattern = null;
	private static Pattern doublePattern = null;

	private ValueTypes() {
	}

	/**
	 * Compiles the value patterns on the first call; later calls keep them.
	 */
	public static void init() {
		if (boolPattern == null) {
			boolPattern = Pattern.compile("(?i)true|false");
			intPattern = Pattern.compile("[-+]?\\d+");
			doublePattern = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?");
		}
	}

	/**
	 * Parses the config text; text that is not a JSON object gives an empty object.
	 */
	public static JSONObject parseConfig(String cfg) {
		try {
			return new JSONObject(cfg);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * Int for whole numbers that fit an int, Double for other decimal numbers, Bool for true or
	 * false in any case, String for anything else. init must have run first.
	 */
	public static ValueType typeOf(String value) {
		if (boolPattern.matcher(value).matches()) {
			return ValueType.Bool;
		}
		if (intPattern.matcher(value).matches()) {
			try {
				Integer.parseInt(value);
				return ValueType.Int;
			} catch (NumberFormatException e) {
				// Too large for an int, compared as a double.
				return ValueType.Double;
			}
		}
		if (doublePattern.matcher(value).matches()) {
			return ValueType.Double;
		}
		return ValueType.String;
	}
}
