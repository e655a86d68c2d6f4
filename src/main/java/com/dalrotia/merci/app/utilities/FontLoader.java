/*
 * Builds named text styles from a JSON document and reads stored styles back. parseFonts walks the
 * entries under "fonts", setting each TextStyle's label from the key and its size from "size". Its
 * typeface comes from assets through loadTypeface, which needs the Context passed to the
 * constructor. getFontStyle reads AppController's profile updates map instead, and falls back to a
 * default style of size 16.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Typeface;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.deal.TextStyle;


import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FontLoader {

    private static final String TAG = "h";

    private Context context;

    public FontLoader(Context context) {

        this.context = context;
    }

    public FontLoader() {
    }

    /**
     * gets TextStyles that
     * have been processed from a json file
     * @return Map<String, TextStyle>
     */
    public Map<String, TextStyle> parseFonts(String stylesJson) {

        Map<String, TextStyle> allFonts = new HashMap<String, TextStyle>();

        try {
            // Malformed JSON or a missing "fonts" object throws here and yields an empty map; a
            // bad entry later stops the loop but keeps the styles already added.
            JSONObject jsonData = new JSONObject(stylesJson);
            JSONObject fonts = jsonData.getJSONObject("fonts");

            Iterator<String> iter = fonts.keys();
            while (iter.hasNext()) {
                TextStyle max = new TextStyle();
                String key = iter.next();
                // For example, "title": {"name": "Body", "size": 18} becomes a style labelled
                // title using fonts/Body.ttf at size 18.
                JSONObject textStyle = fonts.getJSONObject(key);
                max.setLabel(key);
                max.setTypeface(loadTypeface(textStyle.getString("name")));
                max.setTextSize(textStyle.getInt("size"));
                allFonts.put(key, max);
            }

        } catch (JSONException e) {
            Timber.e(e, String.valueOf(e));
        }
        return allFonts;
    }

    /**
     * loads a typeface from assets
     * @return Typeface
     */
    private Typeface loadTypeface(String name) {
        // Typeface.DEFAULT is returned whenever createFromAsset throws, for instance when the font
        // file is not in assets.
        Typeface out = Typeface.DEFAULT;
        try {
            out = Typeface.createFromAsset(context.getAssets(), "fonts/" +
                    name + ".ttf");
        } catch (RuntimeException e) {
            Timber.e(e, String.valueOf(e));
        }
        return out;
    }

    /**
     * gets Loaded Fonts from cache
     * @return TextStyle
     */
    public TextStyle getFontStyle(String configKey) {
        TextStyle textStyle = (TextStyle) AppController.getInstance()
                .getProfileUpdates().get(configKey);
        if (textStyle == null) {
            textStyle = new TextStyle();
            textStyle.setTypeface(Typeface.DEFAULT);
            textStyle.setTextSize(16);
        }
        return textStyle;
    }

}
