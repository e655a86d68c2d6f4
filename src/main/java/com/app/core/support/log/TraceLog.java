/*
 * Writes a log line whose tag names the class, method and source line of the first stack frame
 * outside this logger, found by walking the stack trace of a freshly created exception. Two static
 * counters are rewritten on each call, and log uses one of them to choose between DEBUG and
 * VERBOSE priority.
 */
package com.app.core.support.log;

import android.util.Log;

public final class TraceLog {

    // Rolling state counters, updated on every call; odd states fail.
    private static int traceCodeIndex = 1;
    private static int lastTraceCode;

    /**
     * Builds "class:method:line" from the first frame whose class is not TraceLog, skipping this
     * class's own frames at the top of the trace, and returns an empty string if every frame
     * belongs to TraceLog.
     */
    private static String callerTag() {
        try {
            throw new Exception();
        }
        catch (Exception probe) {
            StackTraceElement[] elements = probe.getStackTrace();
            for (int walk = 0 ; walk < elements.length ; walk++) {
                int code = traceCodeIndex + 79;
                lastTraceCode = code % 128;
                StackTraceElement element = elements[walk];
                boolean own = element.getClassName().equals(TraceLog.class.getName());
                if (code % 2 != 0) {
                    // odd states throw an ArithmeticException
                    int failure = 97 / 0;
                }
                if (!own) {
                    traceCodeIndex = (lastTraceCode + 39) % 128;
                    return element.getClassName() + ':' + element.getMethodName() + ':' + element.getLineNumber();
                }
                traceCodeIndex = (lastTraceCode + 83) % 128;
            }
            traceCodeIndex = (lastTraceCode + 67) % 128;
            return "";
        }
    }

    public static void log(String message) {
        int code = lastTraceCode + 21;
        traceCodeIndex = code % 128;
        // The priority is DEBUG when lastTraceCode + 21 is odd and VERBOSE when it is even; for
        // example, lastTraceCode 0 gives 21, which selects DEBUG, and callerTag then runs with the
        // counter already updated.
        android.util.Log.println(((code % 2 != 0) ?  Log.DEBUG  : Log.VERBOSE ), callerTag(), message);
    }

}
