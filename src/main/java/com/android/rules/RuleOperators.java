/*
 * Provides comparison operators on string values through a lazily created singleton. Each operator
 * asks ValueTypes for the type of the first argument and compares both strings as that type,
 * parsing them as numbers where needed.
 */
package com.android.rules;

public class RuleOperators {
	private static RuleOperators instance = null;

	private RuleOperators() {
	}

	public static RuleOperators getInstance() {
		if (instance == null) {
			instance = new RuleOperators();
		}

		return instance;
	}

	public boolean equal(String a, String b) {
		ValueTypes.init();

		// Bool and String values compare as exact text, and Int and Double as parsed numbers. If b
		// does not parse as the number type of a, the parse throws NumberFormatException, which
		// RuleClause turns into a false result.
		switch (ValueTypes.typeOf(a)) {
		case Bool:
			if (a.equals(b)) {
				return true;
			}
			break;
		case Double:
			if (Double.parseDouble(a) == Double.parseDouble(b)) {
				return true;
			}
			break;
		case Int:
			if (Integer.parseInt(a) == Integer.parseInt(b)) {
				return true;
			}
			break;
		case String:
			if (a.equals(b)) {
				return true;
			}
			break;
		}

		return false;
	}

	public boolean greaterThan(String a, String b) {
		ValueTypes.init();

		switch (ValueTypes.typeOf(a)) {
		case Int:
			if (Integer.parseInt(a) > Integer.parseInt(b)) {
				return true;
			}
		case Double:
			if (Double.parseDouble(a) > Double.parseDouble(b)) {
				return true;
			}
			break;
		// Non-numeric types never satisfy an ordering comparison.
		default:
			return false;
		}

		return false;
	}

	public boolean lessThan(String a, String b) {
		ValueTypes.init();

		switch (ValueTypes.typeOf(a)) {
		case Int:
			if (Integer.parseInt(a) < Integer.parseInt(b)) {
				return true;
			}
		case Double:
			if (Double.parseDouble(a) < Double.parseDouble(b)) {
				return true;
			}
			break;
		default:
			return false;
		}

		return false;
	}

	public boolean greaterThanOrEqual(String a, String b) {
		ValueTypes.init();

		switch (ValueTypes.typeOf(a)) {
		case Int:
			if (Integer.parseInt(a) >= Integer.parseInt(b)) {
				return true;
			}
		case Double:
			if (Double.parseDouble(a) >= Double.parseDouble(b)) {
				return true;
			}
			break;
		default:
			return false;
		}

		return false;
	}

	public boolean lessThanOrEqual(String a, String b) {
		ValueTypes.init();

		switch (ValueTypes.typeOf(a)) {
		case Int:
			if (Integer.parseInt(a) <= Integer.parseInt(b)) {
				return true;
			}
		case Double:
			if (Double.parseDouble(a) <= Double.parseDouble(b)) {
				return true;
			}
			break;
		default:
			return false;
		}

		return false;
	}

	public boolean notEqual(String a, String b) {
		ValueTypes.init();

		switch (ValueTypes.typeOf(a)) {
		case Int:
			if (Integer.parseInt(a) != Integer.parseInt(b)) {
				return true;
			}
			break;
		case Bool:
			if (!a.equals(b)) {
				return true;
			}
			break;
		case Double:
			if (Double.parseDouble(a) != Double.parseDouble(b)) {
				return true;
			}
			break;
		case String:
			if (!a.equals(b)) {
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}
}
