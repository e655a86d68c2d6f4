/*
 * A single shared Mapper that casts one query piece to String and returns the Iterable that
 * HttpRequestLoader.parseEntry builds from it; QueryParser applies it to each '&'-separated piece.
 */
package com.net.http;

import com.app.iterables.Mapper;

final class SegmentSplitter implements Mapper {

    // Rolling state counters, updated on every call; odd states fail.
    private static int stateIndex = 1;
    private static final SegmentSplitter INSTANCE = new SegmentSplitter();
    private static int stateCode;

    static {
        // stateCode is still at its default of 0 here, so stateIndex becomes 97, replacing the 1
        // set above.
        stateIndex = (stateCode + 97) % 128;
    }

    private SegmentSplitter(){ }

    public static Mapper getInstance() {
        stateCode = (stateIndex + 97) % 128;
        Mapper instance = INSTANCE;
        int code = stateIndex + 59;
        stateCode = code % 128;
        if (code % 2 != 0) {
            return ((SegmentSplitter) null).hashCode() < 0 ? null : instance;
        }
        else {
            return instance;
        }
    }

    @Override
    public final Object map(Object o) {
        int code = stateCode + 91;
        stateIndex = code % 128;
        if (code % 2 != 0) {
            // Any input that is not a String fails the cast with ClassCastException before
            // parseEntry is called.
            return HttpRequestLoader.parseEntry((String) o);
        }
        else {
            Iterable iterable = HttpRequestLoader.parseEntry((String) o);
            return ((SegmentSplitter) null).hashCode() < 0 ? null : iterable;
        }
    }
}
