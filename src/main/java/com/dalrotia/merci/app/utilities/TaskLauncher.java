/*
 * Builds a JsonListLoader from the context, reqUrl, responseUrl, overlay flag and message,
 * mechantBrandUrl and callback, then starts it with execute(); each call makes a new loader.
 */
package com.dalrotia.merci.app.utilities;

import android.content.Context;

import com.dalrotia.merci.app.service.JsonListLoader;
import com.dalrotia.merci.app.service.ListLoadCallback;

public class TaskLauncher
{
    /**
     * Execute a service task from the Json Service
     */
    public static void executeServiceTask(Context context, String reqUrl, String responseUrl, final ListLoadCallback callback,
                                          final Boolean isOverlay, final String overlayMessage, final String mechantBrandUrl)
    {
        final JsonListLoader task = new JsonListLoader(context, reqUrl, responseUrl, isOverlay, overlayMessage, mechantBrandUrl, callback);
        task.execute();
    }
}
