package com.app.options;

public final class HexValue {
    private static int lastState = 0;
    private static int nextState = 1;

    private int value;

    /**
     * Returns a fresh builder whose value starts at 0, so build() with no combine() calls yields a
     * HexValue of 0.
     */
    public static HexValueBuilder newBuilder() {
        HexValueBuilder builder = new HexValueBuilder();
        int state = nextState;
        // The lastState/nextState updates here and in every method only reassign static counters;
        // no returned value depends on them.
        int sum = (state & 0x59) + (state | 0x59);
        lastState = sum % 128;
        int parity = sum % 2;
        return builder;
    }

    private HexValue(int value) {
        this.value = value;
    }

    /**
     * Returns the wrapped int unchanged; the parity branch below returns the same result on both
     * paths.
     */
    public final int getValue() {
        int state = lastState;
        int sum = ((state ^ 0x69 | state & 0x69) << 1) - (~state & 0x69 | state & ~0x69);
        nextState = sum % 128;
        int parity = sum % 2;
        int result = this.value;
        int sum2 = lastState + 122 - 1;
        nextState = sum2 % 128;
        if ((sum2 % 2 == 0 ? 0 : 1) != 1) {
            try {
                ((HexValue) null).superHashCode();
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        int state = lastState;
        int sum = (state & 0x10) + (state | 0x10);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        nextState = next % 128;
        int parity = next % 2;
        // Identity first: the same reference is equal without any field comparison.
        if ((this == o ? 46 : 85) != 46) {
            boolean fallback = false;
            if ((o != null ? 72 : 83) == 72) {
                int state2 = lastState;
                int and2 = state2 & 0x7b;
                int or2 = -(-(state2 | 0x7b));
                int sum2 = (and2 & or2) + (or2 | and2);
                nextState = sum2 % 128;
                int parity2 = sum2 % 2;
                // Exact class match, not instanceof, so equality stays symmetric; HexValue is
                // final anyway.
                if ((getClass() != o.getClass() ? 1 : 0) == 0) {
                    HexValue other = (HexValue) o;
                    // Equal only when both wrapped ints match; the state arithmetic around the
                    // return does not change the answer.
                    if ((this.value == other.value ? 88 : 28) != 28) {
                        int state3 = lastState;
                        int sum3 = (state3 & 9) - ~-(-(state3 | 9)) - 1;
                        nextState = sum3 % 128;
                        boolean result = !(sum3 % 2 == 0 ? true : fallback);
                        int state4 = lastState;
                        int shifted4 = (state4 ^ 0x55 | state4 & 0x55) << 1;
                        int negated4 = -(~state4 & 0x55 | state4 & ~0x55);
                        int sum4 = (shifted4 ^ negated4) + ((negated4 & shifted4) << 1);
                        nextState = sum4 % 128;
                        int parity4 = sum4 % 2;
                        return result;
                    }
                    int state5 = nextState;
                    int and5 = state5 & 0x6f;
                    int sum5 = ((state5 ^ 0x6f | and5) << 1) - ~-((state5 | 0x6f) & ~and5) - 1;
                    lastState = sum5 % 128;
                    int parity5 = sum5 % 2;
                    return false;
                }
            }
            // Reached for a null argument; the result is false unless the parity branch reaches
            // the division by zero, which throws ArithmeticException instead.
            int sum6 = lastState + 107 - 1 - 0 - 1;
            nextState = sum6 % 128;
            if ((sum6 % 2 == 0 ? 43 : 56) != 43) {
                return false;
            }
            try {
                int quotient = 26 / 0;
                return false;
            } catch (Throwable e) {
                throw e;
            }
        }
        int state7 = nextState;
        int and7 = state7 & 0xb;
        int sum7 = and7 - ~(state7 ^ 0xb | and7) - 1;
        lastState = sum7 % 128;
        int parity7 = sum7 % 2;
        int state8 = lastState;
        int sum8 = (state8 ^ 0x67) + ((state8 & 0x67) << 1);
        nextState = sum8 % 128;
        int parity8 = sum8 % 2;
        return true;
    }

    /**
     * Hash is the wrapped int itself, consistent with equals comparing only that field.
     */
    @Override
    public final int hashCode() {
        int sum = lastState + 46 - 1;
        nextState = sum % 128;
        int parity = sum % 2;
        int result = this.value;
        int state = lastState;
        int shifted = (state | 0x59) << 1;
        int negated = -(state ^ 0x59);
        int sum2 = (shifted ^ negated) + ((negated & shifted) << 1);
        nextState = sum2 % 128;
        if ((sum2 % 2 == 0 ? 60 : 19) != 60) {
            return result;
        }
        try {
            int length = ((Object[]) null).length;
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final String toString() {
        int state = nextState;
        int sum = ((state | 0x15) << 1) - (~state & 0x15 | state & ~0x15);
        lastState = sum % 128;
        String hexString;
        if ((sum % 2 != 0 ? 41 : 77) != 77) {
            hexString = Integer.toHexString(this.value);
            try {
                ((HexValue) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            hexString = Integer.toHexString(this.value);
        }
        return hexString;
    }

    /**
     * Public no-argument constructor leaves value at 0.
     */
    public HexValue() {
    }

    public static final class HexValueBuilder {
        private static int lastState = 0;
        private static int nextState = 1;

        private int value;

        // Sets the given flags on the value when enabled is true.
        public final HexValueBuilder combine(int flags, boolean enabled) {
            int state = lastState;
            int sum = (state & 0x4b) + (state | 0x4b);
            nextState = sum % 128;
            int parity = sum % 2;
            int zero = 0;
            apply: {
                if ((parity == 0 ? 1 : 0) != 0) {
                    int marker;
                    try {
                        ((HexValueBuilder) null).superHashCode();
                        marker = enabled ? 78 : 5;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 78) {
                        break apply;
                    }
                } else if ((enabled ? 54 : 89) != 54) {
                    break apply;
                }
                int current = this.value;
                // This expression equals flags | current, so enabling only ever sets bits; passing
                // false leaves the value untouched and never clears bits. Example: current 0x5,
                // flags 0x2 gives 0x7.
                this.value = flags & current | (~flags & current | ~current & flags);
                int state2 = lastState;
                int sum2 = ((state2 | 0x50) << 1) - (state2 ^ 0x50);
                int next2 = ((sum2 | 0xffffffff) << 1) - ~sum2;
                nextState = next2 % 128;
                if (next2 % 2 == 0) {}
            }
            int sum3 = lastState + 127 - 1;
            int next3 = ((sum3 | 0xffffffff) << 1) - ~sum3;
            nextState = next3 % 128;
            if ((next3 % 2 == 0 ? 1 : zero) != 0) {
                try {
                    int length = ((Object[]) null).length;
                    return this;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return this;
        }

        /**
         * Copies the current value; later combine() calls on the same builder do not affect a
         * HexValue already built.
         */
        public final HexValue build() {
            HexValue hexValue = new HexValue(this.value);
            int sum = lastState + 36 - 1;
            nextState = sum % 128;
            if ((sum % 2 == 0 ? 1 : 0) != 1) {
                return hexValue;
            }
            try {
                ((HexValueBuilder) null).superHashCode();
                return hexValue;
            } catch (Throwable e) {
                throw e;
            }
        }

        private HexValueBuilder() {
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
