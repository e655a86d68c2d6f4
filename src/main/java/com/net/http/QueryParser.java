/*
 * Maps a query string to one flat Iterable of parsed entries. The string is split on '&', each
 * piece is passed through SegmentSplitter, which hands it to HttpRequestLoader.parseEntry, and the
 * resulting iterables are concatenated into one. A single shared instance is reached through
 * getInstance.
 */
package com.net.http;

import com.app.iterables.ConcatenatedIterable;
import com.app.iterables.Mapper;
import com.app.iterables.TransformedIterable;

final class QueryParser implements Mapper {

    // Rolling state counters, updated on every call; odd states fail.
    private static int stateCode;

    private static final QueryParser INSTANCE = new QueryParser();
    private static int stateIndex = 1;

    static {
        // Static initializers run in textual order, so stateIndex is already 1 here and stateCode
        // starts at 28.
        stateCode = (stateIndex + 27) % 128;
    }

    private QueryParser() {}

    public static Mapper getInstance() {
        int code = stateIndex + 59;
        stateCode = code % 128;
        Mapper instance;
        if (code % 2 != 0) {
            instance = INSTANCE;
            int length = ((Object[]) null).length;
        }
        else {
            instance = INSTANCE;
        }
        int next = stateIndex + 27;
        stateCode = next % 128;
        if (next % 2 != 0) {
            return  ((Object[]) null).length < 0 ? null : instance;
        }
        else {
            return instance;
        }
    }

    @Override
    public final Object map(Object o) {
        int code = stateIndex + 109;
        stateCode = code % 128;
        Iterable iterable;
        if (code % 2 != 0) {
            iterable = ConcatenatedIterable.flatten(TransformedIterable.transform(SegmentSplitter.getInstance(), ((String) o).split("&")));
            int length = ((Object[]) null).length;
        }
        else {
            // split takes a regex, but '&' has no special meaning, so it splits literally and
            // drops trailing empty pieces. For example, "a=1&&b=2&" gives "a=1", "" and "b=2",
            // while an empty input gives a single empty piece.
            iterable = ConcatenatedIterable.flatten(TransformedIterable.transform(SegmentSplitter.getInstance(), ((String) o).split("&")));
        }
        int next = stateIndex + 41;
        stateCode = next % 128;
        if (next % 2 != 0) {
            return  ((Object[]) null).length < 0 ? null : iterable;
        }
        else {
            return iterable;
        }
    }
}
