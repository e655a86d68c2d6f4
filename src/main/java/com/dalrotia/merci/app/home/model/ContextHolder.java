/*
 * Holds one mutable Android Context, which stays null until setContext is called.
 */
package com.dalrotia.merci.app.home.model;

import android.content.Context;

public class ContextHolder {
    private Context context = null;

    public Context getContext() {
        return context;
    }

    public void setContext(final Context ctx) {
        context = ctx;
    }

}
