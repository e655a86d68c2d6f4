/*
 * Builds the rule list from a configuration string and evaluates every rule against the current
 * site parameters. The constructor reads the "rules" array, skips rules whose parsing throws
 * JSONException, and sorts the rest; evaluate then yields one RuleResult per rule in that order.
 */
package com.android.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleEngine {

	private JSONObject config = new JSONObject();
	private List<Rule> rules = new ArrayList<Rule>();
	private List<RuleResult> results = new ArrayList<RuleResult>();

	public RuleEngine(String cfg) {
		ValueTypes.init();

		config = ValueTypes.parseConfig(cfg);

		JSONArray ruleArr = null;

		try {
			ruleArr = config.getJSONArray("rules");
		} catch (JSONException e1) {
			e1.printStackTrace();
			ruleArr = null;
		}

		// Without a "rules" array, ruleArr is null and no rules are built.
		for (int i = 0; ruleArr != null && i < ruleArr.length(); i++) {
			Rule rule = null;

			try {
				rule = new Rule(ruleArr.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
				rule = null;
			}

			// A rule that failed to parse is skipped.
			if (rule != null) {
				rules.add(rule);
			}
		}

		// Sorts by ascending priority, so a rule with priority 1 is evaluated and reported before
		// one with priority 5.
		Collections.sort(rules, Rule.priorityComparator);

		System.out.println("Rule List Created");
	}

	public List<RuleResult> evaluate() throws JSONException {
		// A fresh list on each call keeps results from an earlier evaluation out of this one.
		results = new ArrayList<RuleResult>();

		for (int i = 0; i < rules.size(); i++) {
			boolean ruleTruthyness = rules.get(i).evaluate();

			System.out.println("Rule truthyness : " + ruleTruthyness);

			RuleResult ruleResult = new RuleResult(rules.get(i).getResult(), ruleTruthyness);
			results.add(ruleResult);
		}

		return results;
	}
}
