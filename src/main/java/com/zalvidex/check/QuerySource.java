package com.zalvidex.check;

import android.content.SharedPreferences;

import com.app.core.support.store.prefs.PrefStringStore;
import com.app.iterables.Optional;
import com.app.pipes.MappedPipe;
import com.b.a.payload.AuthToken;
import com.b.a.payload.Pipeline;
import com.b.a.payload.TokenFormatter;
import com.dralafen.BoundedValue;

/**
 * The last token the server issued, kept in shared preferences so that the next fetch, also
 * after a restart, can send it back as old_token.
 */
final class QuerySource {
    private static final String KEY = "token";

    private final MappedPipe<Pipeline, String, String> store;
    private final com.app.iterables.Supplier<Long> clock;

    QuerySource(SharedPreferences preferences, com.app.iterables.Supplier<Long> clock) {
        this.store = PrefStringStore.create(preferences,
            (Pipeline pipeline) -> (String) pipeline.getToken().map(TokenToStringMapper.getInstance()).orElse(""),
            (String text) -> TokenFormatter.parseToken(text).toOptional().map(token -> new Pipeline(Optional.of(token))),
            KEY);
        this.clock = clock;
    }

    @SuppressWarnings("unchecked")
    final Optional<AuthToken> lastToken() {
        return ((Optional<Pipeline>) store.get()).flatMap(ResultExtractor.getInstance());
    }

    static Optional<AuthToken> extract(Pipeline pipeline) {
        return pipeline.getToken();
    }

    /**
     * Keeps a newly issued token, as long as the value it came with is still current.
     */
    static void dispatch(QuerySource source, BoundedValue<?> value, AuthToken token) {
        if (value.isInRange(source.clock.get())) {
            source.store.receive(new Pipeline(Optional.of(token)));
        }
    }
}
