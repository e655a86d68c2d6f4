/*
 * Pairs a SearchQuery with RequestOptions. The two-argument constructor stores them and the
 * getters return them. equals checks identity, null, class, then session and then params, and
 * hashCode returns 31 times the session hash plus the params hash. Each method also rewrites two
 * static counters shared by all instances, and they never feed the returned values.
 */
package com.dralafen;

import com.app.options.RequestOptions;
import com.app.options.SearchQuery;

public final class RequestPair {
    /**
     * Stored as given with no null check; equals and hashCode call methods on both fields, so they
     * need both to be non-null.
     */
    private SearchQuery session;
    private RequestOptions params;
    // Counters remixed on every call; their parity selects the branches below.
    private static int sequence = 1;
    private static int lastResult;

    public final SearchQuery getSession() {
        int last = lastResult;
        int common = last & 0x3d;
        int merged = -(-(last | 0x3d));
        // common plus merged, where merged is lastResult | 61, equals lastResult + 61; from the
        // initial 0 sequence becomes 61 and then lastResult 64.
        int next = (common & merged) + (merged | common);
        sequence = next % 128;
        int parity = next % 2;
        SearchQuery result = this.session;
        int step = sequence + 3;
        lastResult = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            try {
                int quotient = 17 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    public final RequestOptions getParams() {
        int current = sequence;
        // Twice the or minus the xor is the sum, so this is sequence + 89; with sequence 1 it
        // gives 90.
        int next = ((current | 0x59) << 1) - (~current & 0x59 | current & ~0x59);
        lastResult = next % 128;
        RequestOptions result;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            result = this.params;
            try {
                ((RequestPair) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = this.params;
        }
        int last = lastResult;
        int common = last & 3;
        int mixed = last ^ 3 | common;
        int step = ((common | mixed) << 1) - (mixed ^ common);
        sequence = step % 128;
        int parity = step % 2;
        return result;
    }

    public RequestPair(SearchQuery session, RequestOptions params) {
        this.session = session;
        this.params = params;
    }

    @Override
    public final boolean equals(Object obj) {
        int last = lastResult;
        int xored = last ^ 0x41;
        int carry = (last & 0x41) << 1;
        int first = (xored & carry) + (carry | xored);
        sequence = first % 128;
        int parity = first % 2;
        // An identical reference skips every field check and goes to the true path at the end.
        if ((this == obj ? 4 : 2) != 4) {
            mismatch:
            {
                // A null argument skips to the false result below.
                if ((obj != null ? 0 : 1) != 1) {
                    int current = lastResult;
                    int check = (current & ~0x53 | ~current & 0x53) + ((current & 0x53) << 1);
                    sequence = check % 128;
                    if ((check % 2 == 0 ? 89 : 48) != 48) {
                        Class<?> own = getClass();
                        Class<?> other = obj.getClass();
                        int differs;
                        try {
                            ((RequestPair) null).superHashCode();
                            differs = own != other ? 1 : 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (differs == 1) {
                            break mismatch;
                        }
                    } else if ((getClass() != obj.getClass() ? 37 : 29) == 37) {
                        break mismatch;
                    }
                    RequestPair that = (RequestPair) obj;
                    // Sessions are compared first; if they differ, params.equals is never called
                    // and the result is false.
                    if ((!this.session.equals(that.session) ? 35 : 9) != 35) {
                        boolean equal = this.params.equals(that.params);
                        int latest = lastResult;
                        int common = latest & 0x49;
                        int step = common - ~(latest ^ 0x49 | common) - 1;
                        sequence = step % 128;
                        int stepParity = step % 2;
                        return equal;
                    }
                    int seq = sequence;
                    int step = (seq & 0x57) + (seq | 0x57);
                    lastResult = step % 128;
                    return false;
                }
            }
            int seq = sequence;
            int shifted = (seq ^ 0x2e) + ((seq & 0x2e) << 1);
            // Since shifted | -1 is -1, step is shifted - 1, which is sequence + 45.
            int step = ((shifted | 0xffffffff) << 1) - ~shifted;
            lastResult = step % 128;
            int stepParity = step % 2;
            return false;
        }
        // Reached only when obj is this same object.
        int current = lastResult;
        int next = (current ^ 0x7d) + ((current & 0x7d) << 1);
        sequence = next % 128;
        int nextParity = next % 2;
        int latest = lastResult;
        int xoredLatest = latest ^ 0x71;
        int step = ((latest & 0x71 | xoredLatest) << 1) - ~-xoredLatest - 1;
        sequence = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return true;
        }
        try {
            int quotient = 97 / 0;
            return true;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final int hashCode() {
        int next = sequence + 74 - 1;
        lastResult = next % 128;
        int parity = next % 2;
        // doubled plus negated is 2(a|b) - (a^b), which equals a + b, so the hash is 31 × session
        // hash + params hash; hashes 2 and 5 give 67, and overflow wraps like plain int addition.
        int scaled = this.session.hashCode() * 31;
        int paramsHash = -(-this.params.hashCode());
        int merged = scaled | paramsHash;
        int doubled = merged << 1;
        int negated = -(~(scaled & paramsHash) & merged);
        int step = lastResult + 44 - 1;
        sequence = step % 128;
        int stepParity = step % 2;
        return ((doubled | negated) << 1) - (negated ^ doubled);
    }

    /**
     * Leaves both fields null, so getters return null until none are set, and equals and hashCode
     * need the fields filled first.
     */
    public RequestPair() {
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
