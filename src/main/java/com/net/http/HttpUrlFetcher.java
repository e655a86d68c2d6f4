/*
 * Runs an HttpRequest over HttpURLConnection and returns its outcome as a Result instead of
 * throwing. map opens the request URL through the injected connector, then applies an
 * HttpRequestLoader for that request, which calls back into executeRequest; IOExceptions from
 * either stage are caught into the Result by Catchers.mapOrCatch. The default fetcher wires the
 * connector to UrlOpener. executeRequest sets timeouts, method, headers and an optional UTF-8
 * body, then reads the success or error stream into a FileDigest and disconnects.
 */
package com.net.http;

import com.app.digest.FileDigest;
import com.app.iterables.Catchers;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.Result;
import com.app.iterables.ThrowingMapper;
import com.app.options.SharedCharsets;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class HttpUrlFetcher implements Mapper<HttpRequest, Result<FileDigest, IOException>> {
	private static final Mapper<HttpRequest, Result<FileDigest, IOException>> defaultFetcher;
	static {
		ThrowingMapper<URL, HttpURLConnection, IOException> urlConnector = UrlOpener.getInstance();
		Mapper<URL, Result<HttpURLConnection, IOException>> catchingConnector =
		 Catchers.mapOrCatch(urlConnector, IOException.class);
		defaultFetcher = new HttpUrlFetcher(catchingConnector);
	}
	
	public static Mapper<HttpRequest, Result<FileDigest, IOException>>
	getDefaultFetcher() {
		return defaultFetcher;
	}
	
	/**
	 * Both limits are 75 seconds, that is 75000 ms, applied to each connection in executeRequest.
	 */
	private static final int 	readTimeoutMillis	  = (int)TimeUnit.SECONDS.toMillis(75L),
								connectTimeoutMillis = (int)TimeUnit.SECONDS.toMillis(75L);
	
	private final Mapper<URL, Result<HttpURLConnection, IOException>> urlFetcher;
	
	private HttpUrlFetcher(
	 Mapper<URL, Result<HttpURLConnection, IOException>> urlFetcher
	) { this.urlFetcher = urlFetcher; }
	
	@Override
	public Result<FileDigest, IOException> map(HttpRequest req) {
		Result<URL, IOException> url = Result.ofValue(req.getUrl());
		// flatMap hands the URL to the catching connector, so an IOException from opening comes
		// back inside the Result.
		Result<HttpURLConnection, IOException> conn = url.flatMap(urlFetcher);
		ThrowingMapper<HttpURLConnection, FileDigest, IOException> loader =
		 HttpRequestLoader.create(req);
		Mapper<HttpURLConnection, Result<FileDigest, IOException>> cLoader =
		 Catchers.mapOrCatch(loader, IOException.class);
		return conn.flatMap(cLoader);
	}
	
	// Opens the connection for the given URL as an HTTP connection
	@SneakyThrows
	static HttpURLConnection openConnection(URL url) {
		// The cast throws ClassCastException when the URL's protocol does not give an
		// HttpURLConnection, for example a file: URL.
		return (HttpURLConnection) url.openConnection();
	}

	@SneakyThrows
	static FileDigest executeRequest(HttpURLConnection conn, HttpRequest request) {
		conn.setReadTimeout(readTimeoutMillis);
		conn.setConnectTimeout(connectTimeoutMillis);
		try {
			conn.setRequestMethod(request.getMethod().name());
			for (Map.Entry<String, String> header : request.getHeaders().entrySet())
				conn.setRequestProperty(header.getKey(), header.getValue());
			Optional<String> content = request.getBody();
			if (content.isPresent()) {
				byte[] bytes;
				conn.setDoOutput(true);
				bytes = content.getOrThrow().getBytes(SharedCharsets.UTF8);
				// Fixed-length streaming must be set before getOutputStream and sends exactly
				// bytes.length bytes without buffering the whole body.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				try { out.write(bytes); } finally { out.close(); }
			}
			InputStream in;
			// HttpURLConnection throws here for 4xx and 5xx responses; the error stream then still
			// supplies the server's body, and is null when there was no connection or no error
			// data.
			try { in = conn.getInputStream(); }
			catch (IOException ioex) {
				in = conn.getErrorStream();
				if (in == null) {
					throw new IOException("No connection or server did not give an error response");
				}
			} catch (SecurityException secEx) {
				throw new IOException("Failed to connect to server due to a security exception",
				 secEx);
			}
			try {
				int code = conn.getResponseCode();
				// Only 2xx marks the digest successful; a 404 still returns a digest holding the
				// error body, flagged false.
				boolean successful = (code >= 200) && (code < 300);
				if (successful) {
					FileDigest file = new FileDigest(code, true,
					 conn.getHeaderFields(), Catchers.readToString(in));
					return file;
				} else {
					FileDigest file = new FileDigest(code, false,
					 conn.getHeaderFields(), Catchers.readToString(in));
					return file;
				}
			} finally {
				// The stream is closed and the connection disconnected even when reading fails.
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
