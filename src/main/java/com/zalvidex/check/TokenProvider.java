package com.zalvidex.check;

import android.accounts.AccountManager;
import android.content.Context;

import com.app.core.async.value.ObservableValue;
import com.app.iterables.Result;
import com.app.iterables.Supplier;
import com.b.a.functions.ChallengeClient;
import com.b.a.payload.AuthToken;
import com.dralafen.BoundedValue;
import com.dralafen.IoTimedException;
import com.dralafen.RequestPair;
import com.dralafen.TimedException;
import com.dralafen.WrappedTimedException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's entry point. {@link #start(Context, URL)} starts it for a server and begins the
 * first token fetch in the background; {@link #getToken()} gives the current token, waiting for a
 * fetch when there is none or the one held has expired.
 */
public final class TokenProvider {
    private static final String PREFERENCES = "com.zalvidex.check";

    private final ObservableValue<Result<AuthToken, TimedException>> token;

    private TokenProvider(ObservableValue<Result<AuthToken, TimedException>> token) {
        this.token = token;
    }

    /**
     * @param context Any context; its application context is kept.
     * @param url     The server: scheme, host and port are used.
     */
    public static TokenProvider start(Context context, URL url) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Supplier<Long> clock = System::currentTimeMillis;
        final QuerySource source = new QuerySource(app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE), clock);
        Supplier<RequestPair> report = DeviceInfoFactory.create(app, app.getContentResolver(), app.getResources(),
            app.getPackageManager(), AccountManager.get(app));
        final ChallengeClient client;
        try {
            client = ChallengeClient.create(url, report, source::lastToken, clock);
        } catch (URISyntaxException | MalformedURLException e) {
            throw new IllegalArgumentException("Not a server URL: " + url, e);
        }
        // Each fetched token is also saved, so the next fetch can send it back.
        Supplier<BoundedValue<Result<AuthToken, TimedException>>> fetch = () -> {
            BoundedValue<Result<AuthToken, TimedException>> value = client.get();
            value.getValue().toOptional().ifPresent(ResultDispatcher.create(source, value));
            return value;
        };
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "d-token");
            thread.setDaemon(true);
            return thread;
        });
        return new TokenProvider(new ObservableValue<>(fetch, executor, clock).flush());
    }

    /**
     * @return The token to send as the X-D-Token header.
     * @throws IoTimedException      The server could not be reached.
     * @throws WrappedTimedException The server refused or gave an answer that could not be read.
     */
    public final String getToken() throws IoTimedException, WrappedTimedException {
        Result<AuthToken, TimedException> result = token.getValue().getValue();
        return PackageInfoLookup.valueOrThrow(result).getToken();
    }
}
