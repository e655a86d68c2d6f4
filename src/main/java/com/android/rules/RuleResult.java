/*
 * Pairs a rule's result object with whether its condition held; only the flag has a getter.
 */
package com.android.rules;

import org.json.JSONObject;

public class RuleResult {
	private JSONObject result;
	private boolean truthy = false;

	public RuleResult(JSONObject nResult, boolean nTruthy) {
		result = nResult;
		truthy = nTruthy;
	}

	public boolean getTruthy() {
		return truthy;
	}
}
