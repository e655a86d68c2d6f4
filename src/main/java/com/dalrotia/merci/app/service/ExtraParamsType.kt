/*
 * Gson type token for reading extra request parameters as a String-to-String HashMap.
 */
package com.dalrotia.merci.app.service

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class ExtraParamsType : TypeToken<HashMap<String, String>>()
