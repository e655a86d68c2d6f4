/*
 * A single shared ThrowingMapper that turns a java.net.URL into an HttpURLConnection by delegating
 * to HttpUrlFetcher.openConnection.
 */
package com.net.http;

import com.app.iterables.ThrowingMapper;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlOpener implements ThrowingMapper {

    // Rolling state counters, updated on every call; odd states fail.
    private static int stateCode = 1;
    private static int stateIndex;

    private static final UrlOpener INSTANCE = new UrlOpener();

    static {
        // stateCode already holds 1 when this block runs, so stateIndex starts at 24.
        stateIndex = (stateCode + 23) % 128;
    }

    private UrlOpener(){ }

    public static ThrowingMapper getInstance() {
        stateCode = (stateIndex + 15) % 128;
        UrlOpener instance = INSTANCE;
        stateIndex = (stateCode + 125) % 128;
        return instance;
    }

    @Override
    public final Object map(Object o) {
        int code = stateCode + 113;
        stateIndex = code % 128;
        if (code % 2 != 0) {
            // The input must be a URL, or the cast throws ClassCastException; the connection is
            // returned as openConnection produced it, with no further setup here.
            HttpURLConnection connection = HttpUrlFetcher.openConnection((URL) o);
            return  ((Object[]) null).length < 0 ? null : connection;
        }
        else {
            return HttpUrlFetcher.openConnection((URL) o);
        }
    }
}
