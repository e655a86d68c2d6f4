package com.b.a.functions;

import com.app.digest.FileDigest;
import com.app.iterables.BiMapper;
import com.app.iterables.ComposedMapper;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.Result;
import com.app.iterables.Supplier;
import com.app.options.ClientOptions;
import com.app.options.SharedCharsets;
import com.b.a.payload.AuthToken;
import com.b.a.payload.EncryptingPipeline;
import com.b.a.payload.Payload;
import com.b.a.payload.TokenFormatter;
import com.dralafen.BoundedValue;
import com.dralafen.IoTimedException;
import com.dralafen.RequestPair;
import com.dralafen.TimedException;
import com.dralafen.Triple;
import com.dralafen.TypedParam;
import com.dralafen.WrappedTimedException;
import com.net.http.HttpRequest;
import com.net.http.HttpUrlFetcher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fetches a token from the server in two exchanges on the host of the base URL:
 * <ol>
 * <li>GET {@value #CHALLENGE_PATH} answers a JSON challenge {@code {"session": "...", "question": "..."}};</li>
 * <li>POST {@value #TOKEN_PATH} sends the challenge back with the device report, sealed (see
 * EncryptingPipeline) and written as text {@code "1." + base64url(nonce | tag | ciphertext)}, and
 * answers {@code {"token": "...", "expires_in": seconds, "debug_information": "..."}} (the last
 * key optional).</li>
 * </ol>
 * Each call to get runs both exchanges and gives the token with the window it is valid for, or
 * the failure, which is valid for no time at all, so the next request tries again.
 */
public final class ChallengeClient implements Supplier<BoundedValue<Result<AuthToken, TimedException>>> {
    static final String CHALLENGE_PATH = "/d-token/challenge";
    static final String TOKEN_PATH = "/d-token/token";

    private static final Map<String, String> CHALLENGE_HEADERS = Collections.singletonMap("Accept", "application/json");
    private static final Map<String, String> TOKEN_HEADERS;

    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "text/plain; charset=utf-8");
        TOKEN_HEADERS = Collections.unmodifiableMap(headers);
    }

    private final URI baseUri;
    private final URL tokenUrl;
    private final Supplier<RequestPair> report;
    private final Supplier<Optional<AuthToken>> lastToken;
    private final Supplier<Long> clock;
    private final Mapper<HttpRequest, Result<FileDigest, IOException>> fetcher;
    private final Mapper<Triple<ClientOptions, RequestPair, Optional<AuthToken>>, Result<String, org.json.JSONException>> sealer;

    private ChallengeClient(URL baseUrl, Supplier<RequestPair> report, Supplier<Optional<AuthToken>> lastToken, Supplier<Long> clock,
                            Mapper<HttpRequest, Result<FileDigest, IOException>> fetcher) throws URISyntaxException, MalformedURLException {
        this.baseUri = baseUrl.toURI();
        this.tokenUrl = new URL(baseUrl, TOKEN_PATH);
        this.report = report;
        this.lastToken = lastToken;
        this.clock = clock;
        this.fetcher = fetcher;
        this.sealer = EncryptingPipeline.create(
            (Triple<ClientOptions, RequestPair, Optional<AuthToken>> request) -> Payload.buildRequest(request.getFirst(), request.getSecond(), request.getThird()),
            (String text) -> text);
    }

    /**
     * @param baseUrl   Scheme and host (and port) of the server; its path is replaced.
     * @param report    Builds the device report, once per fetch.
     * @param lastToken The token held from an earlier fetch, sent back as old_token.
     * @param clock     Milliseconds of wall-clock time.
     */
    public static ChallengeClient create(URL baseUrl, Supplier<RequestPair> report, Supplier<Optional<AuthToken>> lastToken, Supplier<Long> clock)
            throws URISyntaxException, MalformedURLException {
        return new ChallengeClient(baseUrl, report, lastToken, clock, HttpUrlFetcher.getDefaultFetcher());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final BoundedValue<Result<AuthToken, TimedException>> get() {
        final long start = clock.get();
        Supplier<Long> elapsed = () -> clock.get() - start;
        Mapper failed = ExceptionMapper.create(elapsed);
        Mapper ioFailed = IoExceptionMapper.create(elapsed);
        Mapper send = ComposedMapper.compose(fetcher, ioFailed);
        BiMapper<URL, String, HttpRequest> post = (url, body) -> HttpRequest.post(url, TOKEN_HEADERS, body);
        Result<AuthToken, TimedException> token = Result.<String, TimedException>ofValue(CHALLENGE_PATH)
            .map(RequestFactory.getInstance())
            .flatMap(ComposedMapper.compose(UriResolver.create(baseUri), ioFailed))
            .map(url -> HttpRequest.get((URL) url, CHALLENGE_HEADERS))
            .flatMap(send)
            .flatMap(ComposedMapper.compose(ModelMapper.create(this), failed))
            .flatMap(ComposedMapper.compose(StringParser.getInstance(), failed))
            .map(PairedMapper.create(options -> report.get(), lastToken.get()))
            .flatMap(ComposedMapper.compose(sealer, failed))
            .map(RequestFactory.getInstance())
            .map(UrlResolver.create(post, tokenUrl))
            .flatMap(send)
            .flatMap(ComposedMapper.compose(ModelResolver.create(this), failed));
        try {
            AuthToken value = token.getOrThrow();
            long lifetime = (Long) DurationConverter.create(TimeUnit.SECONDS).map((long) value.getExpiresIn());
            return new BoundedValue<>(token, start, start + lifetime);
        } catch (TimedException e) {
            return (BoundedValue<Result<AuthToken, TimedException>>) HandlerResultMapper.getInstance().map(e);
        }
    }

    /**
     * The body of a successful answer; any other status is an error.
     */
    private Result<String, Exception> body(FileDigest response) {
        if (!response.isEnabled()) {
            return Result.ofError(new IOException("HTTP " + response.getLimit() + " from " + baseUri.getHost()));
        }
        return Result.ofValue(response.getLabel());
    }

    static Boolean parseBoolean(String text) {
        return Boolean.valueOf(text);
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, SharedCharsets.UTF8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static TimedException failure(Supplier<Long> elapsed, Exception cause) {
        return new WrappedTimedException(cause, elapsed.get(), Optional.<Long>empty());
    }

    static TimedException ioFailure(Supplier<Long> elapsed, IOException cause) {
        return new IoTimedException(cause, elapsed.get());
    }

    /**
     * A failure holds for no time, so the next caller starts a new fetch.
     */
    static BoundedValue<Result<AuthToken, TimedException>> failedValue(TimedException error) {
        return new BoundedValue<>(Result.<AuthToken, TimedException>ofError(error), 0L, 0L);
    }

    static Result<String, Exception> challengeBody(ChallengeClient client, FileDigest response) {
        return client.body(response);
    }

    static Result<AuthToken, Exception> tokenBody(ChallengeClient client, FileDigest response) {
        return client.body(response).flatMap(text -> (Result) TokenFormatter.parseToken(text));
    }

    static Triple<ClientOptions, RequestPair, Optional<AuthToken>> tokenRequest(Mapper<ClientOptions, RequestPair> report,
                                                                             Optional<AuthToken> oldToken, ClientOptions options) {
        return new Triple<>(options, report.map(options), oldToken);
    }

    static Result<URL, IOException> resolve(URI base, TypedParam path) {
        try {
            return Result.ofValue(base.resolve(path.getValue()).toURL());
        } catch (MalformedURLException e) {
            return Result.ofError(e);
        }
    }

    static HttpRequest request(BiMapper<URL, String, HttpRequest> builder, URL url, TypedParam body) {
        return builder.map(url, body.getValue());
    }
}
