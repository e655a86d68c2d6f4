/*
 * Callback that receives a loaded list of RuleResult items or an error text.
 */
package com.dalrotia.merci.app.service;

import com.android.rules.RuleResult;

import java.util.List;

public interface ListLoadCallback {

    void onItems(List<RuleResult> list);

    void onError(String str);
    void onFinished();
}
