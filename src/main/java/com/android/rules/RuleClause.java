/*
 * Builds and evaluates a tree of conditions. An object keyed "or" or "and" holds an array of child
 * clauses, and any other object becomes a leaf wrapping a RuleCondition. Evaluation recurses
 * through the children and stops as soon as the outcome is decided.
 */
package com.android.rules;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleClause {
	private RuleClause parent;
	private ArrayList<RuleClause> children = new ArrayList<RuleClause>();
	private RuleCondition condition;
	private JSONObject json;
	private boolean isOr = false;
	private boolean isAnd = false;
	private boolean isLeaf = false;
	private boolean result = false;

	public RuleClause(JSONObject condition) throws JSONException {
		json = condition;

		Iterator<String> clauses = condition.keys();

		clauseLoop: while (clauses.hasNext()) {
			String key = (String) clauses.next();

			switch (key.toLowerCase()) {
			case "or":
				isOr = true;
				parseChildren((JSONArray) condition.get(key));
				break;
			case "and":
				isAnd = true;
				parseChildren((JSONArray) condition.get(key));
				break;
			default:
				// The first key that is neither or nor and turns the whole object into one leaf
				// condition, so the remaining keys are not scanned.
				isLeaf = true;
				setCondition(condition);
				break clauseLoop;
			}
		}
	}

	private void addChild(RuleClause node) {
		children.add(node);
		node.parent = this;
	}

	private void parseChildren(JSONArray children) throws JSONException {
		for (int i = 0; i < children.length(); i++) {
			JSONObject childNode = children.getJSONObject(i);
			addChild(new RuleClause(childNode));
		}
	}

	private void setCondition(JSONObject condition) throws JSONException {
		this.condition = new RuleCondition(condition);
	}

	/**
	 * Tells evaluate whether to go on to the next child: an OR clause continues only while
	 * children are false, an AND clause only while they are true.
	 */
	private boolean combine(boolean Result) {

		if (isOr == true && Result == false) {
			return true;
		} else if (isAnd == true && Result == true) {
			return true;
		} else {
			return false;
		}

	}

	public boolean evaluate() throws JSONException {
		if (!isLeaf) {
			boolean temp = false;

			for (int i = 0; i < children.size(); i++) {
				temp = children.get(i).evaluate();

				if (combine(temp) == false) {
					break;
				}

			}

			// The result is the last child evaluated. For example, OR over false, true, false
			// stops at the second child and yields true; with no children it stays false.
			result = temp;
		} else {
			try {
				result = condition.evaluate();
			} catch (NumberFormatException e) {
				// A value that fails numeric parsing in a comparison counts as false.
				return false;
			}
		}

		return result;
	}
}
