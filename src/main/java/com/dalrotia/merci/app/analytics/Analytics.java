/*
 * Eagerly created singleton reached through getInstance; every method has an empty body and
 * getSessionId returns null, so calls have no effect and callers must accept a null session id.
 */
package com.dalrotia.merci.app.analytics;

import android.app.Activity;
import android.content.Context;

public class Analytics {

    private static Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    private Analytics() { }

    public void trackActivity(Activity activity) { }

    public String getSessionId() { return null; }

    public void initialize(Context context) { }

    public void initializeWithKey(Context context, String key) { }

    public void setProperty(String name, Object value) { }

    public void trackEvent(String category, String action) { }
}
