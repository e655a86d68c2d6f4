/*
 * Sends HTTP requests through the shared Volley queue and reports each outcome to a
 * KeyValueSetter. It does this under a request tag. The static send methods check the context and
 * the network, show an optional progress dialog, and queue a StringRequest. The instance method
 * sendRequest takes its settings from a RequestParam map and builds JSON or form requests. It
 * shows no dialog and does no context or network check. Every outcome first marks the tag
 * "FINISHED" in the status map of AppController. The body then goes to setPair, or the error text
 * goes to setExtra. Each request except the static GET carries the common headers. For the token
 * header, initTokenProvider must have been called first.
 */
package com.dalrotia.merci.app.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zalvidex.check.TokenProvider;
import timber.log.Timber;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All Service Request made to server are placed here.
 * <p/>
 */

public class ServiceRequest {

    /**
     * Log tag passed to Timber.d in sendGetRequest and sendCustomRequest; sendPostRequest logs its
     * URL without it.
     */
    private static final String TAG = "e";

    /**
     * Set only by initTokenProvider; while it is null, getAuthToken returns null and no X-D-Token
     * header is sent.
     */
    private static TokenProvider tokenProvider;

    /**
     * Sends a GET (Volley method 0) to baseUrl. It has no getHeaders override, so it carries no
     * CHANNEL or token header. When the context check or the network check fails, nothing is
     * queued and the callback is never called.
     */
    public static void sendGetRequest(final Context context, final String baseUrl,
                                      final String loadingMessage, final View contentView, final String requestTag,
                                      final KeyValueSetter callback) {
        Timber.d(TAG, "Url: " + baseUrl);
        // The && short-circuit means checkNetwork, and its snackbar, only run once the context has
        // passed.
        if (isContextValid(context, loadingMessage) && checkNetwork(contentView, context)) {
            // show progress
            final ProgressDialog progressDialog = new ProgressDialog(context);
            // The dialog is always created but only shown when there is a message. Without one it
            // stays hidden, and the later dismiss calls have no visible effect.
            if (loadingMessage != null) {
                progressDialog.setMessage(loadingMessage);
                progressDialog.show();
                // Taps outside the dialog do not close it. setCancelable is left alone, so the
                // back key still can.
                progressDialog.setCanceledOnTouchOutside(false);
            }
            // This is scheduled for every request. It only changes the text if the dialog is still
            // showing when the delay ends.
            showLowNetworkMessage(context,progressDialog);
            StringRequest strRequest = new StringRequest(
                    0, baseUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The tag is marked finished before the callback runs, so code
                            // reacting in setPair already sees the "FINISHED" status.
                            AppController.getInstance().getRequestStatus()
                                    .put(requestTag, "FINISHED");
                            callback.setPair(requestTag, response);
                            // The dialog is dismissed after the callback, so the callback runs
                            // while the dialog is still on screen.
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.getInstance().getRequestStatus()
                                    .put(requestTag, "FINISHED");
                            // String.valueOf(error) gives the VolleyError's toString text, its
                            // class name and message, not a response body.
                            callback.setExtra(requestTag, String.valueOf(error));
                            progressDialog.dismiss();
                        }
                    });
            // The same three steps (setShouldCache(false), the (0, 1, 1f) policy, queueing under requestTag)
            // close every request in this class; addToQueue holds them for the instance methods.
            strRequest.setShouldCache(false);
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            AppController.getInstance().addToRequestQueue(strRequest, requestTag);
        }
    }

    /**
     * Form POST version of sendGetRequest; params is read lazily through getParams(), so changes made to
     * the map before the request is built are sent.
     */
    public static void sendPostRequest(final Context context, final String baseUrl,
                                       final Map<String, String> params, final String loadingMessage,
                                       final View contentView, final String requestTag,
                                       final KeyValueSetter callback) {
        // Unlike the other static senders, this one logs without TAG.
        Timber.d("Url: " + baseUrl);

        if (isContextValid(context, loadingMessage) && checkNetwork(contentView, context)) {
            // show progress
            final ProgressDialog progressDialog = new ProgressDialog(context);
            if (loadingMessage != null) {
                progressDialog.setMessage(loadingMessage);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
            }
            showLowNetworkMessage(context,progressDialog);
            // Method 1 is Volley's POST. The form body comes from getParams below.
            StringRequest strRequest = new StringRequest(
                    1, baseUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppController.getInstance().getRequestStatus()
                                    .put(requestTag, "FINISHED");
                            callback.setPair(requestTag, response);
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppController.getInstance().getRequestStatus()
                                    .put(requestTag, "FINISHED");
                            callback.setExtra(requestTag, String.valueOf(error));
                            progressDialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Timber.d("Post parameters: " + String.valueOf(params));
                    // Volley encodes this map as the form body when the request is sent. A null or
                    // empty map means no body is written.
                    return params;
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A fresh map is used so the headers from super.getHeaders() are copied, not changed in
                    // place.
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    // The common headers are put after the copied ones, so they replace any super
                    // header with the same name.
                    addCommonHeaders(headers);
                    // only header names are logged, the token value stays out of the log
                    Timber.d(String.valueOf(headers.keySet()));
                    return headers;
                }

            };
            strRequest.setShouldCache(false);
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            AppController.getInstance().addToRequestQueue(strRequest, requestTag);
        }
    }


    /**
     * Changes the given map in place. The getHeaders overrides call it each time Volley asks for
     * headers, so the token is read when the request is sent, not when it is built.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
        // CHANNEL is always set, and put replaces any value already under that name.
        headers.put("CHANNEL", "MRCVA");
        String authToken = getAuthToken();
        // A null or empty token leaves the header out, so no X-D-Token header with an empty value
        // is sent.
        if (!TextUtils.isEmpty(authToken)) {
            headers.put("X-D-Token", authToken);
        }


    }

    /**
     * Getting the auth token from the initialized provider.
     *
     * @return A token or null.
     */
    public static String getAuthToken() {
        // Both provider exceptions are logged and give null, the same as an uninitialised provider.
        if (tokenProvider != null) {
            try {
                // Asked again on each call. No token is kept in this class.
                return tokenProvider.getToken();
            } catch (com.dralafen.IoTimedException e) {
                Timber.d(e);
            } catch (com.dralafen.WrappedTimedException e) {
                Timber.d(e);
            }
        }
        return null;
    }


    /**
     * POSTs params as a raw string body, with headers like sendPostRequest. The context check and
     * the network check are split here, so the stored request type is read between them.
     */
    public static void sendCustomRequest(final Context context, final String baseUrl,
                                         final String params, final String loadingMessage, final View contentView,
                                         final String requestTag, final KeyValueSetter callback) {

        Timber.d(TAG, baseUrl);
        Timber.d(TAG, params);
        if (isContextValid(context, loadingMessage)) {
            // Read once when the request is built, not when it is sent. A null stored value makes
            // getBodyContentType() throw.
            final String requestType = AppUtils
                    .getStoredValue("customMarketRequestType");
            if (checkNetwork(contentView, context)) {
                // show progress
                final ProgressDialog progressDialog = new ProgressDialog(context);
                if (loadingMessage != null) {
                    progressDialog.setMessage(loadingMessage);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                showLowNetworkMessage(context,progressDialog);
                // Method 1 is Volley's POST.
                StringRequest strRequest = new StringRequest(
                        1, baseUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                AppController.getInstance().getRequestStatus()
                                        .put(requestTag, "FINISHED");
                                callback.setPair(requestTag, response);
                                progressDialog.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppController.getInstance().getRequestStatus()
                                        .put(requestTag, "FINISHED");
                                callback.setExtra(requestTag, String.valueOf(error));
                                progressDialog.dismiss();
                            }
                        }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.putAll(super.getHeaders());
                        // Same header set as the other requests: super headers, CHANNEL, and the
                        // token when one is available.
                        addCommonHeaders(headers);
                        return headers;
                    }

                    @Override
                    public byte[] getBody() {
                        // String.getBytes() uses the platform default charset, which is UTF-8 on
                        // Android. params must be non-null by the time Volley asks for the body.
                        return params.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // The match is case-insensitive. For example, a stored "JSON" gives
                        // "application/json", while "form" falls back to Volley's default form
                        // content type.
                        final String defaultContentType = super.getBodyContentType();
                        if (requestType.equalsIgnoreCase("json")) {
                            return "application/json";
                        } else {
                            return defaultContentType;
                        }
                    }
                };
                strRequest.setShouldCache(false);
                strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
                AppController.getInstance().addToRequestQueue(strRequest, requestTag);
            }
        }
    }


    /**
     * Swaps the dialog text for the low-network message after a delay. new Handler() binds to the
     * calling thread's looper, so this must run on a thread with a Looper, such as the UI thread
     * that shows the dialog.
     */
    private static void showLowNetworkMessage(final Context context, final ProgressDialog progressDialog) {
        Handler lowNetworkHandler = new Handler();
        // The delay in milliseconds comes from the "responseTimeInMilliSeconds" localized string.
        // The runnable is never removed, so the isShowing check is what stops it from touching a
        // finished request. For example, with a delay of 8000 and a reply after 3000, the dialog
        // is already dismissed and run does nothing.
        lowNetworkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null && progressDialog.isShowing()){
                    // The message text is looked up by its resource name when the delay ends, not
                    // when the request starts.
                    progressDialog.setMessage(MerciUtilities.getStringByName("tx_merciapps_low_network", context));
                }
            }
        },MerciUtilities.parseIntOrZero(MerciUtilities.resolveLocalizedString("responseTimeInMilliSeconds", context)));
    }

    /**
     * Check the internet connectivity. if no network then display an snackbar message to open network settings.
     */
    public static boolean checkNetwork(final View contentView, final Context context) {
        // check network connection
        if (!MerciUtilities.isNetworkAvailable(context)) {
            // With a null view, no message is shown and false is still returned.
            if (contentView != null) {
                // 5 * 1000 gives a snackbar duration of 5000 ms, and both texts are translated at
                // show time.
                Snackbar
                        .make(contentView, AppUtils.translate("tx_merciapps_no_internet"),
                                5 * 1000)
                        .setAction(AppUtils.translate("tx_merciapps_settings"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The action opens the system Settings screen through the given
                                // context.
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }).setActionTextColor(ContextCompat.getColor(context, R.color.secondaryColor)).show();
            }
            return false;
        }
        return true;
    }

    private static boolean isContextValid(final Context context, final String loadingMessage) {
        // When loadingMessage is non-null, the context must be that activity type, else false is
        // returned. A null context always gives false.
        if (context == null) {
            return false;
        } else if (loadingMessage != null && (!(context instanceof AppCompatActivity)
                || ((AppCompatActivity) context).isFinishing())) {
            // A finishing activity is refused too, so no progress dialog is attached to a window
            // that is going away.
            return false;
        }
        return true;
    }

    /**
     * Keys of the map given to sendRequest. TYPE, METHOD, URL and REQ_TAG hold Strings. JSON_PARAM
     * holds a JSONObject for JSON POSTs. POST_PARAM holds a HashMap<String, String> for form
     * POSTs.
     */
    public enum RequestParam {TYPE, METHOD, URL, POST_PARAM, JSON_PARAM, BODY_PARAM, REQ_TAG}

    ;

    // New Service to handle API Calls
    public void sendRequest(final Map<RequestParam, Object> params, final KeyValueSetter callback) {

        // TYPE must be present. The match is exact and case-sensitive, so a value such as "json"
        // matches neither branch, and nothing is sent and no callback is made.
        if (params.get(RequestParam.TYPE).equals("JSON")) {
            sendJsonRequest(params, callback);
        } else if (params.get(RequestParam.TYPE).equals("FORM")) {
            sendFormRequest(params, callback);
        }

    }


    /**
     * Builds a Volley JsonObjectRequest. It is a POST when METHOD is exactly "POST" and a GET
     * otherwise. Both branches add the common headers.
     */
    private void sendJsonRequest(final Map<RequestParam, Object> params, final KeyValueSetter callback) {
        JsonObjectRequest jsonRequest;
        final String url = (String) params.get(RequestParam.URL);
        Timber.d(url);
        final String requestTag = (String) params.get(RequestParam.REQ_TAG);
        // METHOD must be present, and any other value, such as "post", is sent as a GET.
        if (params.get(RequestParam.METHOD).equals("POST")) {
            Timber.d(String.valueOf(params.get(RequestParam.JSON_PARAM)));
            // JSON_PARAM is cast to JSONObject and sent by Volley as the JSON body.
            jsonRequest = new JsonObjectRequest(
                    1,
                    url,
                    (JSONObject) params.get(RequestParam.JSON_PARAM),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The JSONObject is turned into its text, so the callback gets a
                            // String just as it does for form requests.
                            onRequestSuccess(String.valueOf(response), requestTag, callback);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onRequestError(String.valueOf(error), requestTag, callback);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    addCommonHeaders(headers);
                    return headers;
                }
            };
        } else {
            // With a null body, this Volley constructor makes a GET.
            jsonRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    onRequestSuccess(String.valueOf(response), requestTag, callback);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onRequestError(String.valueOf(error), requestTag, callback);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    addCommonHeaders(headers);
                    return headers;
                }
            };
        }

        // The request goes to the queue with the same cache and retry settings as the static
        // senders.
        addToQueue(jsonRequest, requestTag);
    }

    /**
     * Builds a Volley StringRequest. It is a form POST when METHOD is exactly "POST" and a GET
     * otherwise. Both branches add the common headers.
     */
    private void sendFormRequest(final Map<RequestParam, Object> params, final KeyValueSetter callback) {
        StringRequest strRequest;
        final String url = (String) params.get(RequestParam.URL);
        Timber.d(url);
        final String requestTag = (String) params.get(RequestParam.REQ_TAG);
        if (params.get(RequestParam.METHOD).equals("POST")) {
            Timber.d(String.valueOf(params.get(RequestParam.POST_PARAM)));
            strRequest = new StringRequest(
                    1, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            onRequestSuccess(response, requestTag, callback);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onRequestError(String.valueOf(error), requestTag, callback);
                        }
                    }) {

                @SuppressWarnings("unchecked")
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // POST_PARAM must be a HashMap or null. Another Map type fails this cast when
                    // Volley asks for the body.
                    return (HashMap<String, String>) params.get(RequestParam.POST_PARAM);
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    addCommonHeaders(headers);
                    return headers;
                }

            };
        } else {
            // The StringRequest constructor without a method makes a GET. POST_PARAM is not read
            // in this branch.
            strRequest = new StringRequest(
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            onRequestSuccess(response, requestTag, callback);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onRequestError(String.valueOf(error), requestTag, callback);
                        }
                    }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.putAll(super.getHeaders());
                    addCommonHeaders(headers);
                    return headers;
                }
            };
        }

        addToQueue(strRequest, requestTag);
    }

    /**
     * Does the same steps as the static listeners but has no dialog to dismiss. String.valueOf
     * turns a null response into the text "null".
     */
    private void onRequestSuccess(String response, String requestTag, KeyValueSetter callback) {
        AppController.getInstance().getRequestStatus().put(requestTag, "FINISHED");
        callback.setPair(requestTag, String.valueOf(response));
    }

    /**
     * Marks the tag finished first, then passes the error text to setExtra under the same tag.
     */
    private void onRequestError(String error, String requestTag, KeyValueSetter callback) {
        AppController.getInstance().getRequestStatus().put(requestTag, "FINISHED");
        callback.setExtra(requestTag, String.valueOf(error));
    }

    /**
     * Works for any Volley Request type. It turns off response caching and sets a zero initial
     * timeout, one retry and a backoff multiplier of 1 before queueing under requestTag.
     */
    public <T> void addToQueue(Request<T> request, String requestTag) {
        // Adding request to request queue
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Initializes the provider used by {@link #getAuthToken()}.
     */
    public static void initTokenProvider(Context context, URL configurationUrl) {
        // Replaces any earlier provider. The provider is static, so the static senders and every
        // instance share it, and requests sent before this call carry no token.
        tokenProvider = TokenProvider.start(context, configurationUrl);
    }


}
