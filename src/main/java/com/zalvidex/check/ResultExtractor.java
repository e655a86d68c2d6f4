package com.zalvidex.check;

import com.app.iterables.Mapper;
import com.b.a.payload.Pipeline;

/**
 * Stateless singleton delegating Pipeline extraction to QuerySource; other argument types fail the
 * cast.
 */
final class ResultExtractor implements Mapper {

    private static final ResultExtractor INSTANCE = new ResultExtractor();

    private ResultExtractor() { }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object pipeline) {
        return QuerySource.extract((Pipeline) pipeline);
    }
}
