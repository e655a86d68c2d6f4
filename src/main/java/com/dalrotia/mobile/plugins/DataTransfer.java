package com.dalrotia.mobile.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that answers only getDeviceInfo.
 */
public class DataTransfer extends CordovaPlugin {

    /**
     * @param cordova
     *            The context of the main Activity.
     * @param webView
     *            The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Executes the request and returns PluginResult.
     * 
     * @param action
     *            The action to execute.
     * @param args
     *            JSONArry of arguments for the plugin.
     * @param callbackContext
     *            The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     * @throws JSONException
     */

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        // Any other action returns false and sends no callback.
        if ("getDeviceInfo".equals(action)) {
            JSONObject r = new JSONObject();
            // The reply holds only pageId.
            r.put("pageId", getPageId());
            callbackContext.success(r);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the pageId reported by getDeviceInfo.
     * 
     * @return the pageId, empty here
     */
    public String getPageId() {        
        // Always returns an empty string.
        return "";
    }
}
