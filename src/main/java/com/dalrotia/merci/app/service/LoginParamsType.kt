/*
 * Gson type token used to read a cached user profile as a String-to-String HashMap.
 */
package com.dalrotia.merci.app.service

import com.google.gson.reflect.TypeToken
import java.util.HashMap

internal class LoginParamsType : TypeToken<HashMap<String, String>>()
