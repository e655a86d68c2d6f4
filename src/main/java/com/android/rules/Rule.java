/*
 * Wraps one rule object from the configuration. The constructor reads its name, priority,
 * condition and result, and builds the condition into a RuleClause tree that evaluate walks on
 * each call. The comparator lets RuleEngine sort rules by ascending priority.
 */
package com.android.rules;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Rule {
	public int priority = -1;
	private boolean evaluated = false;
	private JSONObject json;
	private String ruleName;
	private JSONObject conditionJson;
	private RuleClause conditionTree = null;
	private JSONObject result;

	public static Comparator<Rule> priorityComparator = new Comparator<Rule>() {
		@Override
		public int compare(Rule a, Rule b) {
			return comparePriority(a, b);
		}

		public int comparePriority(Rule a, Rule b) {
			return a.getPriority() - b.getPriority();
		}
	};

	public Rule(JSONObject rule) throws JSONException {
		json = rule;

		ruleName = (String) rule.get("rule");
		// Priority is read through toString, so both a JSON number and a numeric string such as
		// "3" parse; any other text throws NumberFormatException.
		priority = Integer.parseInt(rule.get("priority").toString());
		conditionJson = (JSONObject) rule.get("condition");
		result = (JSONObject) rule.get("result");

		conditionTree = new RuleClause(conditionJson);
	}

	public int getPriority() {
		return priority;
	}

	public boolean evaluate() throws JSONException {
		return conditionTree.evaluate();
	}

	public JSONObject getResult() {
		return result;
	}
}
