/*
 * An immutable string holder is the base of the parameter types. Equality needs the same runtime
 * class and equal values, with two nulls counting as equal, and the hash comes from the value
 * string. getValue, equals and hashCode also rewrite two static counters shared by all subclasses,
 * and the stored value never depends on them.
 */
package com.dralafen;

import java.util.Objects;

abstract class NamedValue {
    /**
     * Set once in the constructor and may be null, as EmptyParam passes null.
     */
    private final String value;
    // Counters remixed on every call; their parity selects the branches below.
    private static int sequence = 1;
    private static int lastResult;

    /**
     * Package-private, so only classes in this package can extend NamedValue.
     */
    NamedValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        int current = sequence;
        int common = current & 0x49;
        int mixed = current ^ 0x49 | common;
        // common plus mixed, where mixed is sequence | 73, equals sequence + 73; with sequence 1
        // lastResult becomes 74.
        int next = (common & mixed) + (mixed | common);
        lastResult = next % 128;
        int parity = next % 2;
        String result = this.value;
        int latest = sequence;
        int low = latest & 0xf;
        int merged = -(-(latest ^ 0xf | low));
        // The result is sequence + 15, so with sequence 1 lastResult is overwritten with 16 before
        // the value is returned.
        int step = ((low | merged) << 1) - (merged ^ low);
        lastResult = step % 128;
        int stepParity = step % 2;
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        int last = lastResult;
        int common = last & 0x1f;
        int first = common + (last ^ 0x1f | common);
        sequence = first % 128;
        int branch = first % 2 == 0 ? 9 : 36;
        int one = 1;
        // Leaving this block at its end means o is this object and the answer is true; a break
        // means the references differ and the checks go on below.
        same:
        {
            if (branch != 9) {
                if ((this == o ? 0 : 1) == 1) {
                    break same;
                }
            } else {
                int differs;
                try {
                    int length = ((Object[]) null).length;
                    differs = this == o ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                if (differs == 1) {
                    break same;
                }
            }
            int lastSame = lastResult;
            int xored = lastSame ^ 0x23;
            int carry = -(-((lastSame & 0x23) << 1));
            int sameStep = ((xored | carry) << 1) - (carry ^ xored);
            sequence = sameStep % 128;
            if ((sameStep % 2 == 0 ? 0 : 1) != 1) {
                try {
                    int quotient = 73 / 0;
                    return true;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return true;
        }
        differentClass:
        {
            // A null o skips the class and value checks and falls through to the false result.
            if ((o != null ? 1 : 0) != 0) {
                int check = sequence + 67;
                lastResult = check % 128;
                if ((check % 2 != 0 ? 0 : 1) != 0) {
                    if ((getClass() != o.getClass() ? 92 : 39) == 92) {
                        break differentClass;
                    }
                } else {
                    Class<?> own = getClass();
                    Class<?> other = o.getClass();
                    int marker;
                    try {
                        int length = ((Object[]) null).length;
                        marker = own != other ? 64 : 59;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 59) {
                        break differentClass;
                    }
                }
                // The cast cannot fail here because the runtime classes were just found equal.
                NamedValue that = (NamedValue) o;
                // Objects.equals counts two nulls as equal, so any two EmptyParam instances
                // compare equal.
                boolean equal = Objects.equals(this.value, that.value);
                int current = sequence;
                int mixed = current & ~0x13 | ~current & 0x13;
                int carry = -(-((current & 0x13) << 1));
                int step = (mixed ^ carry) + ((carry & mixed) << 1);
                lastResult = step % 128;
                if ((step % 2 == 0 ? 0 : one) != 0) {
                    try {
                        int quotient = 40 / 0;
                        return equal;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return equal;
            }
        }
        // Reached only for a null argument or a different runtime class.
        int lastDiff = lastResult;
        int doubled = (lastDiff ^ 0x5f | lastDiff & 0x5f) << 1;
        int negated = -(~lastDiff & 0x5f | lastDiff & ~0x5f);
        int end = (doubled ^ negated) + ((negated & doubled) << 1);
        sequence = end % 128;
        if ((end % 2 == 0 ? 0 : 1) != 1) {
            try {
                ((NamedValue) null).superHashCode();
                return false;
            } catch (Throwable e) {
                throw e;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int next = sequence + 53;
        lastResult = next % 128;
        int hash;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            hash = this.value.hashCode();
            try {
                ((NamedValue) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            // Objects.hashCode gives 0 for a null value, which keeps this consistent with equals
            // for null values.
            hash = Objects.hashCode(this.value);
        }
        int last = lastResult;
        int common = last & 0x63;
        int step = ((last | 0x63) & ~common) - ~(common << 1) - 1;
        sequence = step % 128;
        int parity = step % 2;
        return hash;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
