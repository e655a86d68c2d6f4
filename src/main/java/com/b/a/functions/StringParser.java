/*
 * Parsing is handed entirely to Pipeline.parse, and this class only updates counters around it.
 * invCheckExpr is never assigned here, so it stays 0 and each next value below is fixed.
 */
package com.b.a.functions;

import com.app.iterables.Mapper;
import com.app.iterables.Result;
import com.app.options.ClientOptions;
import com.b.a.payload.Pipeline;
import org.json.JSONException;

/**
 * Singleton mapper that parses a String into a Result of ClientOptions or JSONException through
 * Pipeline.
 */
final class StringParser implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int invCheckExpr;
    private static final StringParser instance;
    private static int counter;

    static {
        counter = 1;
        instance = new StringParser();
        // With invCheckExpr 0 this is 0 + 0x61, so counter starts at 97.
        int common = invCheckExpr & 0x61;
        int merged = invCheckExpr ^ 0x61 | common;
        counter = ((common & merged) + (merged | common)) % 128;
    }

    private StringParser() {
    }

    @Override
    public final Object map(Object value) {
        // differing is the XOR and carry is twice the AND, so next is invCheckExpr + 0x67, which
        // is 103.
        int differing = invCheckExpr & ~0x67 | ~invCheckExpr & 0x67;
        int carry = -(-((invCheckExpr & 0x67) << 1));
        int next = (differing & carry) + (carry | differing);
        counter = next % 128;
        // A non-String argument throws ClassCastException before any parsing.
        Result<ClientOptions, JSONException> result = Pipeline.parse((String) value);
        // doubled plus negated is invCheckExpr + 0x5f, which is 95, odd, so map returns the
        // result.
        int common = invCheckExpr & 0x5f;
        int doubled = (invCheckExpr ^ 0x5f | common) << 1;
        int negated = -((invCheckExpr | 0x5f) & ~common);
        next = (doubled ^ negated) + ((negated & doubled) << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            int quotient = 34 / 0;
        }
        return result;
    }

    public static Mapper getInstance() {
        // Twice the OR minus the XOR is invCheckExpr + 0x1f, which is 31, odd, so the first check
        // passes.
        int common = invCheckExpr & 0x1f;
        int differing = (invCheckExpr | 0x1f) & ~common;
        int carry = -(-(common << 1));
        int next = ((differing | carry) << 1) - (differing ^ carry);
        counter = next % 128;
        StringParser parser = instance;
        if (next % 2 == 0) {
            int quotient = 71 / 0;
        }
        int sum = invCheckExpr + 96;
        // sum & ~0 is sum, and ~sum + 2·sum equals sum - 1, so next is 95, odd, and the instance
        // is returned.
        next = ~sum + ((sum & ~0) << 1);
        counter = next % 128;
        if (next % 2 != 0) {
            return parser;
        }
        ((StringParser) null).superHashCode();
        return parser;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
