/*
 * Helpers for date and time text: they parse strings into Date objects or epoch milliseconds,
 * format the gap between two dates as a short label, turn 24-hour clock text into 12-hour text,
 * and map a two-letter code to a language code. One eagerly created instance is reached through
 * getInstance. The methods share no state, and each one uses a formatter it is given or builds
 * itself. A ParseException is logged and replaced by a fallback return value instead of being
 * thrown.
 */
package com.dalrotia.merci.app.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WatchUtils {
    private final static String TAG = WatchUtils.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static WatchUtils ourInstance = new WatchUtils();

    public static WatchUtils getInstance() {
        return ourInstance;
    }

    private WatchUtils() {
    }

    public Date convertStringToDate(SimpleDateFormat format, String string){
        if(format == null){
            // A null format falls back to this pattern in the default locale; unparseable input
            // yields null.
            format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
        }
        Date date = null;
        try {
            date = format.parse(string);
        } catch (ParseException e) {
            Log.e(TAG, String.valueOf(e));
        }
        return  date;
    }

    public long convertStringDateToMillis(DateFormat format, String input){
        // Stays -1 when parsing fails; format must be non-null, or a NullPointerException escapes
        // the catch.
        long millis = -1;
        try {

            Date d = format.parse(input);
            millis = d.getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.toString());
        }
        return millis;
    }

    public String diffBetweenDates(Date one, Date two){
        //milliseconds
        long different = one.getTime() - two.getTime();
        // toDays truncates, so any gap under 24 hours gives 0 days, and a negative gap (two after
        // one) also falls through to the minute branches, e.g. "-30m".
        long days = TimeUnit.MILLISECONDS.toDays(different);

        long differentMinutes = TimeUnit.MILLISECONDS.toMinutes(different);
        long minutesOfFlight;

        StringBuilder sb = new StringBuilder();

        // A positive day count hides the remaining hours: 1 day 5 hours gives "1d".
        if(days > 0){
            sb.append(days).append("d");
        }else if(differentMinutes > 60){
            minutesOfFlight = differentMinutes / 60;
            long rest = differentMinutes % 60;
            // For 120 minutes the remainder is 0 and the label is "2h"; 150 minutes gives "2h
            // 30m".
            if(rest == 0){
                sb.append(minutesOfFlight).append("h");}else{
                sb.append(minutesOfFlight).append("h ").append(rest).append("m");
            }
        }else{
            sb.append(differentMinutes).append("m");
        }
        return sb.toString();
    }


    public String convertTo12Hour(String time24){
        SimpleDateFormat twentyFourHourSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat _12HourSdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        String time12 = "";
        try {
            // "14:05" becomes "2:05 pm", using the default locale's AM/PM markers in lower case;
            // on a parse failure the empty string is returned.
            time12 = _12HourSdf.format(twentyFourHourSdf.parse(time24)).toLowerCase();
        } catch (ParseException e) {
            Log.e(TAG, String.valueOf(e));
        }
        return time12;
    }


    public String getISOLanguageCode(String pos){
        if(pos != null){
            // Matching is case-sensitive, and several codes share a result: US and GB give en, KR
            // and KO give ko, BR and PO give pt.
            switch (pos){
                case "US":
                    return "en";
                case "DE":
                    return "de";
                case "FR":
                    return "fr";
                case "ES":
                    return "es";
                case "CN":
                    return "zh";
                case "TW":
                    return "tw";
                case "KR":
                    return "ko";
                case "KO":
                    return "ko";
                case "JP":
                    return "ja";
                case "HE":
                    return "he";
                case "RU":
                    return "ru";
                case "IT":
                    return "it";
                case "FI":
                    return "fi";
                case "NL":
                    return "nl";
                case "DK":
                    return "da";
                case "AR":
                    return "ar";
                case "IS":
                    return "is";
                case "NO":
                    return "no";
                case "PL":
                    return "pl";
                case "BR":
                    return "pt";
                case "PO":
                    return "pt";
                case "SE":
                    return "sv";
                case "TH":
                    return "th";
                case "TR":
                    return "tr";
                case "AZ":
                    return "az";
                case "FO":
                    return "fo";
                case "SK":
                    return "sk";
                case "CS":
                    return "cs";
                case "HU":
                    return "hu";
                case "GB":
                    return "en";
                // Unrecognised codes default to English, as does a null pos below.
                default:
                    return "en";
            }
        }
        return "en";
    }

}
