/*
 * Loads configuration data off the main thread and hands it to a SearchDataListener.
 * doInBackground parses configJson with Gson and walks data.booking.mindexa. It puts the labels
 * and siteParam objects, as flat string maps, into result under keys read from string resources.
 * It stores the serialized airportRoutesMap in AppController.appName. onPostExecute closes the
 * optional dialog. On success it writes the raw JSON of labels and siteParam into static fields of
 * AppController and calls onSearchDataLoaded. On failure it calls onSearchError.
 */
package com.dalrotia.merci.app.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.SearchDataListener;
import com.dalrotia.merci.hf.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * Reads the mindexa configuration (labels, site parameters and airport routes)
 * from the given JSON and hands it to the callback as maps.
 */
public class SiteDataLoader extends
        AsyncTask<Void, Void, HashMap<String, HashMap<String, String>>> {

    private Context context;
    private Boolean showProgress = false;
    private String title = null;
    private String message = null;
    private String errorMessage = null;
    private ProgressDialog progressDialog;
    private SearchDataListener callback;
    private String configJson;
    private JsonObject airportRoutesMap;
    private JsonObject siteParam;
    private JsonObject labels;
    /**
     * The field is static, so each new loader overwrites it with the same resource text.
     */
    private static String loadingText;
    private HashMap<String, HashMap<String, String>> result;

    public SiteDataLoader(Context context, Boolean showProgress, String message,
            String title, SearchDataListener callback, String configJson) {
        this.context = context;
        this.showProgress = showProgress;
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }

        this.callback = callback;
        this.configJson = configJson;
        result = new HashMap<>();
        // context must be non-null here, because the default dialog text is read in the
        // constructor.
        loadingText = context.getString(R.string.tx_ssci_loading_processing);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Empty title or message values fall back to loadingText.
        if (showProgress) {
            progressDialog = ProgressDialog.show(context,
                    TextUtils.isEmpty(message) ? loadingText : message,
                    TextUtils.isEmpty(title) ? loadingText : title, false);
        }
    }

    @Override
    protected HashMap<String, HashMap<String, String>> doInBackground(Void... params) {

        try {
            // Malformed JSON throws a JsonParseException subtype. A top level that is not an
            // object throws IllegalStateException. Both are caught below and lead to a null
            // result.
            JsonObject json = new JsonParser().parse(configJson).getAsJsonObject();

            // Any missing level along data.booking.mindexa makes getAsJsonObject return null, and
            // the next call throws a NullPointerException that is caught below.
            final JsonObject booking = json.getAsJsonObject("data").getAsJsonObject("booking").getAsJsonObject("mindexa");

            if (booking.has("labels")) {
                labels = booking.getAsJsonObject("labels");
                if (labels != null) {
                    result.put(context.getString(R.string.stringLabels), AppUtils
                            .parseStringMap(labels));
                }
            }
            if (booking.has("siteParam")) {
                siteParam = booking.getAsJsonObject("siteParam");
                if (siteParam != null) {
                    result.put(context.getString(R.string.siteParameterLabel), AppUtils
                            .parseStringMap(siteParam));
                }
            }

            if (booking.has("globalList")) {
                JsonObject globalList = booking.getAsJsonObject("globalList");

                if (globalList.has("airportRoutesMap")) {
                    JsonElement airportRoutesElement = globalList.get("airportRoutesMap");
                    // Only an object value is kept. Any other value leaves airportRoutesMap null,
                    // and appName is left unchanged.
                    if (airportRoutesElement instanceof JsonObject) {
                        airportRoutesMap = (JsonObject) airportRoutesElement;
                    }
                }

                if (airportRoutesMap != null) {
                    // serializeNulls keeps null members in the stored text. For example,
                    // {"a":null} is written as {"a":null}, not {}.
                    AppController.getInstance().appName = new GsonBuilder().serializeNulls().create().toJson(airportRoutesMap);
                }
            }
        } catch (JsonParseException exception) {
            // The parse error text is handed to onSearchError by onPostExecute.
            errorMessage = exception.getLocalizedMessage();
            return null;
        } catch (IllegalStateException | NullPointerException exception) {
            errorMessage = exception.getLocalizedMessage();
            return null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, HashMap<String, String>> result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null) {
            // Both static fields are cleared first, so a section missing from this config does not
            // leave text from an earlier load.
            AppController.deviceIdentifier = null;
            AppController.appToken = null;
            if (labels != null) {
                AppController.deviceIdentifier = labels.toString();
            }
            if (siteParam != null) {
                AppController.appToken = siteParam.toString();
            }

            // On success this.result and the parameter are the same map. It holds zero, one or two
            // entries, depending on which sections were present.
            callback.onSearchDataLoaded(this.result);

        } else {
            callback.onSearchError(errorMessage);
        }
    }

}
