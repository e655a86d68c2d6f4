/*
 * Turns passenger date fields and Date values into display text. formatPaxDate,
 * formatBaggageDropTime and formatBoardingTime each parse a PaxID string with MerciUtilities and
 * pass the Date to formatDateLocalized. When parsing gives null they return an empty string,
 * whereas formatDate and formatDateLocalized return "-" when formatting yields empty text.
 */
package com.dalrotia.merci.app.utilities;

import android.text.TextUtils;

import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.boardingpass.model.PaxID;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper
{
    /**
     * Formats date for passenger
     */
    public static String formatPaxDate(PaxID paxId, String inputDateFormat, String tgtFormat, Locale locale)
    {
        Date depDate = MerciUtilities.parseDateWithLocale(inputDateFormat, paxId.getDepartureDateTime(), locale);
        if (depDate != null) {
            return formatDateLocalized(tgtFormat, depDate);
        } else {
            return "";
        }
    }
    /**
     * Formats a date in English, "-" when the result is empty
     */
    public static String formatDate(String outputFormat, Date date) {
        // Fixing the locale to English keeps month and day names in English whatever the device
        // language is.
        SimpleDateFormat inputDateForm = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        String dateStr = inputDateForm.format(date);
        return !TextUtils.isEmpty(dateStr) ? dateStr : "-";
    }

    /**
     * Formats a date in the default locale, "-" when the result is empty
     */
    public static String formatDateLocalized(String tgtFormat, Date date) {
        DateFormatter dateForm = new DateFormatter(tgtFormat, Locale.getDefault());
        String dateStr = dateForm.format(date);
        return !TextUtils.isEmpty(dateStr) ? dateStr : "-";
    }

    /**
     * Formats baggage drop time
     */
    public static String formatBaggageDropTime(PaxID paxId)
    {
        // The stored value is read as hours and minutes with no separator, so a value such as 0930
        // is shown as 09:30.
        Date date = MerciUtilities.parseDate("HHmm",paxId.getBaggageDropDateTime());
        if (date != null) {
            return formatDateLocalized("HH:mm", date);
        } else {
            return "";
        }
    }

    /**
     * Formats boarding time
     */
    public static String formatBoardingTime(PaxID paxId)
    {
        // Only the time of day from the full timestamp appears in the output.
        Date date = MerciUtilities.parseDate("yyyy-MM-dd'T'HH:mm:ss",paxId.getBoardingDateTime());
        if (date != null) {
            return formatDateLocalized("HH:mm", date);
        } else {
            return "";
        }
    }


}
