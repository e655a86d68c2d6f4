package com.zalvidex.check;

import com.dralafen.BoundedValue;
import com.app.iterables.Receiver;
import com.b.a.payload.AuthToken;

/**
 * Unlike the singleton adapters, each instance binds one source and store pair for dispatching
 * tokens.
 */
final class ResultDispatcher implements Receiver {

    private final QuerySource source;
    private final BoundedValue store;

    private ResultDispatcher(QuerySource source, BoundedValue store) {
        this.source = source;
        this.store = store;
    }

    public static Receiver create(QuerySource source, BoundedValue store) {
        return new ResultDispatcher(source, store);
    }

    @Override
    public final void receive(Object authToken) {
        // Passes the bound source and store along with every token received.
        QuerySource.dispatch(source, store, (AuthToken) authToken);
    }
}
