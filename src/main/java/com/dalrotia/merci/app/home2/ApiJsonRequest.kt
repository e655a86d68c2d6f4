/*
 * Sends a Volley POST request whose body is the given JSON. The response bytes are parsed as a
 * JSON object, using the charset named in the headers or UTF-8 by default. Success and failure go
 * to finishRequestSuccess and finishRequestError respectively. Each call passes the request tag,
 * the listener and the extra values captured at construction.
 */
package com.dalrotia.merci.app.home2

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ApiJsonRequest(url: String, jsonRequeat: JSONObject?, private val reqTag: String, private
                     val listener: DealsCallback, vararg returnParams: Any?) :
        JsonRequest<JSONObject>(Request.Method.POST, url, jsonRequeat.toString(), null, null) {
    private val returnParams: Array<Any?>

    init {
        // Copies the vararg values into a field so they can be handed back unchanged with the
        // result or the error.
        this.returnParams = arrayOf(*returnParams)
    }

    protected override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        try {
            val json = String(
                    response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
            return Response.success(JSONObject(json), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: JSONException) {
            // A body that is not a valid JSON object becomes a ParseError, which Volley delivers
            // through deliverError.
            return Response.error(ParseError(e))
        }

    }

    protected override fun deliverResponse(response: JSONObject) {
        finishRequestSuccess(response.toString(), reqTag, listener, returnParams)
    }

    override fun deliverError(error: VolleyError) {
        finishRequestError(error.toString(), reqTag, listener, returnParams)
    }
}
