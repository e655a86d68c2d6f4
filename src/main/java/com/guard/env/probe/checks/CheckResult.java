package com.guard.env.probe.checks;

/**
 * The codes the environment checks return: NEGATIVE when the condition does not hold.
 */
final class CheckResult {
    static final int NEGATIVE = 957534961;
    static final int POSITIVE = 957534960;

    private CheckResult() {
    }

    static int of(boolean condition) {
        return condition ? POSITIVE : NEGATIVE;
    }
}
