/*
 * Gson type token used to read a JSON params object as a String-to-String HashMap.
 */
package com.dalrotia.merci.app.service

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class RequestParamsType : TypeToken<HashMap<String, String>>()
