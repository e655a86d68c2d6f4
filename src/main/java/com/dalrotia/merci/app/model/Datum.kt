/*
 * Gson-mapped record holding an id, name, type, data URL and two string lists, each read from the
 * JSON key named in its @SerializedName; all properties are private, so callers cannot read them
 * directly.
 */
package com.dalrotia.merci.app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Datum(
    @Expose @SerializedName("id") private val id: Int,
    @Expose @SerializedName("name") private val name: String?,
    @Expose @SerializedName("type") private val type: String?,
    @Expose @SerializedName("homeButtonList") private val homeButtonList: List<String>?,
    @Expose @SerializedName("dataUrl") private val dataUrl: String?,
    @Expose @SerializedName("basefacts") private val basefacts: List<String>?
)
