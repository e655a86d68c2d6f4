package com.zalvidex.check;

import com.app.core.support.log.TraceLog;
import com.app.iterables.Receiver;

/**
 * Singleton receiver forwarding each String to TraceLog; non-String input throws
 * ClassCastException.
 */
final class StringConsumer implements Receiver {

    private static final StringConsumer INSTANCE = new StringConsumer();

    private StringConsumer() { }

    public static Receiver getInstance() {
        return INSTANCE;
    }

    @Override
    public final void receive(Object s) {
        TraceLog.log((String) s);
    }
}
