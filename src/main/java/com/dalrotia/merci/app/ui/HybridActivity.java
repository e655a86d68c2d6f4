package com.dalrotia.merci.app.ui;

import android.os.Bundle;

import com.dalrotia.merci.app.AppController;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shows a hybrid (Cordova) page. Callers store the page request, a JSON such as
 * {"homePageId":"merci_mytrips", "data":{...}}, with AppController.setCurrentUser before starting
 * this activity; the page named by homePageId is loaded from www/ next to the start page of
 * res/xml/config.xml, which also registers the plugins. A request without homePageId opens the
 * start page itself.
 */
public class HybridActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pageId = "index";
        try {
            pageId = new JSONObject(AppController.getInstance().getCurrentUser()).optString("homePageId", pageId);
        } catch (JSONException e) {
            Timber.v(e, "Page request is not in json format");
        }
        loadUrl(launchUrl.substring(0, launchUrl.lastIndexOf('/') + 1) + pageId + ".html");
    }
}
