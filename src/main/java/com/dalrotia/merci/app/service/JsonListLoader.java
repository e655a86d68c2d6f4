/*
 * Runs a rule evaluation off the main thread and reports the rule results to a ListLoadCallback.
 * The steps run in AsyncTask order. onPreExecute may show a progress dialog on the UI thread.
 * doInBackground turns jsonString into configuration, stores it in the shared SiteParameters
 * instance, and evaluates a RuleEngine built from url. onPostExecute closes the dialog and passes
 * the outcome on. errorMessage carries an exception's text from the background step to the
 * callback.
 */
package com.dalrotia.merci.app.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.rules.RuleEngine;
import com.android.rules.RuleResult;
import com.android.rules.SiteParameters;
import com.android.rules.ValueTypes;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses jsonString, hands it to SiteParameters, then loads items from url in the background.
 */
public class JsonListLoader extends AsyncTask<Void, Void, List<RuleResult>> {

    private Context context;
    private String url;
    private Boolean showProgress;
    private String message;
    private String title;
    private ListLoadCallback callback;
    private String errorMessage;
    private ProgressDialog progressDialog;
    private String jsonString;

    public JsonListLoader(Context context, String url, String jsonString,
            Boolean showProgress, String title, String message,
            ListLoadCallback callback) {
        // Empty title or message arguments are kept as null, so onPreExecute falls back to
        // "Processing Request" and "Please Wait...".
        this.message = null;
        this.title = null;
        this.errorMessage = null;
        this.context = context;
        this.showProgress = Boolean.valueOf(false);
        this.showProgress = showProgress;
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }

        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        this.callback = callback;
        this.url = url;
        this.jsonString = jsonString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // showProgress must be non-null here. When it is true, context must be able to host a
        // dialog.
        if (showProgress.booleanValue()) {
            progressDialog = ProgressDialog
                    .show(
                            context,
                            !TextUtils.isEmpty(title) ? title
                                    : "Processing Request",
                            TextUtils.isEmpty(message) ? "Please Wait..."
                                    : message, false);
        }
    }

    @Override
    protected List<RuleResult> doInBackground(Void... params) {
        // The configuration is stored in the shared SiteParameters before the engine is built, so
        // the evaluation can read it.
        JSONObject jsonObject = ValueTypes.parseConfig(jsonString);
        SiteParameters.getInstance().setParameters(jsonObject);
        RuleEngine engine = new RuleEngine(url);
        try {
            return engine.evaluate();
        } catch (Exception exception) {
            // Only exceptions from evaluate() are caught here. The message is read later in
            // onPostExecute, which AsyncTask runs after this step.
            errorMessage = exception.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<RuleResult> result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            // Both a null list and an empty list go to onError. For an empty list no exception
            // occurred, so errorMessage is still null and onError(null) is called.
            if (result != null && result.size() > 0) {
                callback.onItems(result);
                return;
            }
            callback.onError(errorMessage);
        }
    }
}
