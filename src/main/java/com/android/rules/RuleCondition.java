/*
 * Represents one comparison: it reads the fact named by uiFact from SiteParameters, picks the
 * value to compare against, and applies the named operator through RuleOperators. The comparison
 * value is a literal constant if one is given, otherwise another site parameter, otherwise a
 * system property.
 */
package com.android.rules;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleCondition {

	private String uiFact = "";
	private String operator = "";
	private boolean matched = false;
	private String factValue = "";
	private String comparisonValue = "";

	private String siteParameter;
	private String constant;
	private String systemProperty;

	public RuleCondition(JSONObject condition) throws JSONException {
		uiFact = (String) condition.get("uiFact");

		// The site parameter may be given under "siteParameter" or "siteParameterKey".
		if (condition.has("siteParameter") && condition.get("siteParameter") != null) {
			siteParameter = condition.get("siteParameter").toString();
		} else if (condition.has("siteParameterKey") && condition.get("siteParameterKey") != null) {
			siteParameter = condition.get("siteParameterKey").toString();
		}

		if (condition.has("constant") && condition.get("constant") != null) {
			constant = condition.get("constant").toString();
		}

		if (condition.has("systemProperty") && condition.get("systemProperty") != null) {
			// Lowercased so the name matches the lowercase keys that SystemProperties.getProperty
			// switches on.
			systemProperty = condition.get("systemProperty").toString().toLowerCase();
		}

		if (condition.has("operator") && condition.get("operator") != null) {
			// Lowercased so operator names match without regard to case, e.g. "greaterThan"
			// selects the "greaterthan" case.
			operator = condition.get("operator").toString().toLowerCase();
		}
	}

	private boolean hasConstant() {
		return (constant != null);
	}

	/**
	 * Prefers siteParameter over systemProperty; with neither set, the result is null.
	 */
	private String resolveComparisonValue() throws JSONException {
		String result = null;

		if (siteParameter != null) {
			result = SiteParameters.getInstance().getParameter(siteParameter).toString();
		} else if (systemProperty != null) {
			result = SystemProperties.getInstance().getProperty(systemProperty);
		}

		return result;
	}

	public boolean evaluate() throws JSONException {
		factValue = SiteParameters.getInstance().getParameter(uiFact).toString();

		// A constant wins even when a site parameter or system property is also given.
		if (hasConstant()) {
			comparisonValue = constant;
		} else {
			comparisonValue = resolveComparisonValue();
		}

		switch (operator) {
		case "equal":
			matched = RuleOperators.getInstance().equal(factValue, comparisonValue);
			break;
		case "greaterthan":
			matched = RuleOperators.getInstance().greaterThan(factValue, comparisonValue);
			break;
		case "greaterthaninclusive":
			matched = RuleOperators.getInstance().greaterThanOrEqual(factValue, comparisonValue);
			break;
		case "lesserthan":
			matched = RuleOperators.getInstance().lessThan(factValue, comparisonValue);
			break;
		case "lesserthaninclusive":
			matched = RuleOperators.getInstance().lessThanOrEqual(factValue, comparisonValue);
			break;
		case "notequal":
			matched = RuleOperators.getInstance().notEqual(factValue, comparisonValue);
			break;
		// An unknown or missing operator never matches, since the field defaults to the empty
		// string.
		default:
			matched = false;
		}

		return matched;
	}

}
