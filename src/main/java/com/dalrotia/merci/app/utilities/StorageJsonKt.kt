/*
 * Wraps a response as a JSON string holding its url, an optional basefacts object built from the
 * map, the raw data, and the current time in milliseconds as lastUpdated.
 */
package com.dalrotia.merci.app.utilities

import org.json.JSONObject

fun buildStorageJson(url: String, baseFacts: Map<String, String>?, data: String): String {
    val storageJsonObject = JSONObject()
    storageJsonObject.put("url", url)
    if (baseFacts != null) {
        storageJsonObject.put("basefacts", JSONObject(baseFacts))
    }
    storageJsonObject.put("data", data)
    storageJsonObject.put("lastUpdated", System.currentTimeMillis())
    return storageJsonObject.toString()
}
