/*
 * Builds request URLs by merging a URI's existing raw query with extra parameters and re-encoding
 * them, and adapts an HttpRequest into a mapper run over an open connection. buildUrl parses the
 * query through QueryParser, appends the given map's entries, passes them all to
 * RequestOptions.toMap and encodes each with FormEntryEncoder. map forwards the connection and the
 * request given to create to HttpUrlFetcher.executeRequest.
 */
package com.net.http;

import com.app.digest.FileDigest;
import com.app.iterables.ConcatenatedIterable;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.ThrowingMapper;
import com.app.options.SharedCharsets;
import com.app.options.RequestOptions;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class HttpRequestLoader implements ThrowingMapper<HttpURLConnection, FileDigest, IOException> {
	private HttpRequest request;
	
	/**
	 * Leaves request null, so map passes null on to executeRequest.
	 */
	public HttpRequestLoader() { }
	
	private HttpRequestLoader(HttpRequest request)
	{ this.request = request; }
	
	@Override
	public FileDigest map(HttpURLConnection conn)
	 { return HttpUrlFetcher.executeRequest(conn, request); }
	
	public static ThrowingMapper<HttpURLConnection, FileDigest, IOException>
	 create(HttpRequest request) {
		return new HttpRequestLoader(request);
	}
	
	@SneakyThrows
	public static URL buildUrl(URI url, Map<String, String> params) {
		// First fuse the URL's query elements and the given parameters together
		Optional<Iterable<Map.Entry<String, String>>> query =
		 Optional.ofNullable(url.getRawQuery()).map(QueryParser.getInstance());
		// The URL's own query entries come first and the given params after them, before both go
		// to toMap.
		Iterable<Iterable<Map.Entry<String, String>>> entries =
		 ConcatenatedIterable.concat(query, Collections.singleton(params.entrySet()));
		Iterable<Map.Entry<String, String>> allEntries = ConcatenatedIterable.flatten(entries);
		Map<String, String> orderedParams = RequestOptions.toMap(allEntries);
		
		// Encode the queries
		String encodedQuery;
		{
			Mapper<Map.Entry<String, String>, CharSequence> encoder = FormEntryEncoder.getInstance();
			StringBuilder query0 = new StringBuilder();
			// The for body runs once, since the inner while drains the iterator: the first entry
			// is written bare and each later one after "&", so {a=1, b=2} gives "a=1&b=2".
			for (Iterator<Map.Entry<String, String>> itr2 = orderedParams.entrySet().iterator();
			 itr2.hasNext();)
			{
				query0.append(encoder.map(itr2.next()));
				while (itr2.hasNext())
					query0.append("&").append(encoder.map(itr2.next()));
			}
			encodedQuery = query0.toString();
		}
		
		// Finally do the URL build
		StringBuilder encodedUrl0 = new StringBuilder();
		// The "?" is added only when orderedParams has entries, so there is never a bare trailing
		// "?"; authority, path and fragment are copied in their raw, still-encoded form.
		encodedUrl0.append(url.getScheme()).append("://").append(url.getRawAuthority())
		 .append(url.getRawPath()).append(orderedParams.isEmpty() ? "" : "?".concat(encodedQuery))
		 .append(url.getRawFragment() != null ? "#".concat(url.getRawFragment()) : "");
		String encodedUrl = encodedUrl0.toString();
		
		URL parsedUrl = new URL(encodedUrl);
		return parsedUrl;
	}
	
	// Decodes a single key=value pair; malformed pairs give an empty result
	static Iterable<Map.Entry<String, String>> parseEntry(String pair) {
		// split drops trailing empty strings, so "a=" yields one part and "a=b=c" three; both end
		// as the empty result.
		String[] parts = pair.split("=");
		if (parts.length == 2) {
			try {
				String key = URLDecoder.decode(parts[0], SharedCharsets.UTF8.name());
				String value = URLDecoder.decode(parts[1], SharedCharsets.UTF8.name());
				return Optional.of(new AbstractMap.SimpleEntry<>(key, value));
			} catch (UnsupportedEncodingException e) {
				// falls through to the empty result
			}
		}
		return Optional.empty();
	}
	
	static CharSequence encodeEntry(Map.Entry<String, String> entry) {
		String encoded;
		try {
			// URLEncoder does form encoding, so key "a b" with value "x&y" becomes "a+b=x%26y".
			encoded = "".concat(URLEncoder.encode(entry.getKey(), SharedCharsets.UTF8.name()))
			 .concat("=").concat(URLEncoder.encode(entry.getValue(), SharedCharsets.UTF8.name()));
		} catch (UnsupportedEncodingException e) {
			// Rethrown unchecked so callers such as FormEntryEncoder.map need no throws clause.
			throw new RuntimeException(e);
		}
		return encoded;
	}
}
