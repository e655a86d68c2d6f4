/*
 * Receives the result of loading search data: an error message, or a map of string-to-string maps.
 */
package com.dalrotia.merci.app.callbacks;

import java.util.HashMap;

public interface SearchDataListener {

    void onSearchError(String message);

    void onSearchDataLoaded(HashMap<String, HashMap<String, String>> airLineMaps);
}
