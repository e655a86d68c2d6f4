/*
 * Builds one of two formatters at construction and keeps it for the object's life. When the stored
 * "displayFormattedDate" value reads as true, it builds an ICU pattern instance; otherwise it
 * builds a SimpleDateFormat. The usesPattern flag records which one was built, and format and
 * setTimeZone both use that flag to pick it.
 */
package com.dalrotia.merci.app

import com.dalrotia.merci.app.utilities.MerciUtilities
import com.ibm.icu.text.DateFormat
import com.ibm.icu.util.TimeZone
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Facade for formatting Dates using a format specifier.
 * This abstraction allows us support by SimpleDateFormat as well as ICU style skeleton patterns.
 */
class DateFormatter(pattern: String, private val locale: Locale) {
    private var patternFormatter: DateFormat? = null
    private var simpleFormatter: SimpleDateFormat? = null
    private var usesPattern = false

    init {
        // The stored flag is read only here, so changing it later does not affect formatters that
        // already exist.
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("displayFormattedDate"))) {
            patternFormatter = DateFormat.getPatternInstance(pattern, locale)
            usesPattern = true
        } else {
            simpleFormatter = SimpleDateFormat(pattern, locale)
        }
    }

    fun format(date: Any): String {
        val formatted =
                if (usesPattern) {
                    patternFormatter?.format(date)
                } else {
                    simpleFormatter?.format(date)
                }

        return formatted ?: ""
    }

    fun setTimeZone(id: String) {
        if (usesPattern) {
            patternFormatter?.let {
                it.timeZone = TimeZone.getTimeZone(id)
            }
        } else {
            simpleFormatter?.let {
                // This branch needs java.util.TimeZone, while the ICU branch above uses the
                // imported ICU TimeZone; the two types cannot be swapped.
                it.timeZone = java.util.TimeZone.getTimeZone(id)
            }
        }
    }
}
