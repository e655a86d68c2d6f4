/*
 * Holds the URL, header map, HTTP method and optional body of one request, built through get
 * (empty body) or post (body present). Package-private getters hand these parts to other classes
 * in the package. equals compares all four fields, and the even branch of hashCode combines them
 * in the same order. toList is a standalone helper that copies any Iterable into a new ArrayList.
 * Nearly every method rewrites the two static counters, and their parity picks branches in
 * getHeaders, getBody, equals and hashCode.
 */
package com.net.http;

import com.app.iterables.Optional;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP request value object, contains the
 * raw data for building a GET or POST.
 */
public final class HttpRequest {

    // Rolling state counters, updated on every call; odd states fail.
    private static int stateCode = 1;
    private static int stateIndex;

    private URL url;
    private HttpMethod method;
    private Map<String, String> headers;
    /**
     * Empty for GET and holding the given text for POST; like the header map, it is stored by
     * reference, not copied.
     */
    private Optional<String> body;


    public static HttpRequest get(URL url, Map<String, String> headers) {
        HttpRequest request = new HttpRequest(url, headers, HttpMethod.GET, Optional.empty());
        stateIndex = (stateCode + 111) % 128;
        return request;
    }

    public static HttpRequest post(URL url, Map<String, String> headers, String body) {
        HttpRequest request =  new HttpRequest(url, headers, HttpMethod.POST, Optional.of(body));
        stateIndex = (stateCode + 99) % 128;
        return request;
    }

    /**
     * Private, so the two factories are the only way to get a fully filled request, and each one
     * fixes its method/body pairing.
     */
    private HttpRequest(URL url, Map<String, String> headers, HttpMethod method, Optional<String> body) {
        this.url = url;
        this.headers = headers;
        this.method = method;
        this.body = body;
    }

    final URL getUrl() {
        stateIndex = (stateCode + 107) % 128;
        URL url = this.url;
        stateIndex = (stateCode + 107) % 128;
        return url;
    }

    final Map<String, String> getHeaders() {
        stateCode = (stateIndex + 63) % 128;
        Map<String, String> result = this.headers;
        int code = stateCode + 93;
        stateIndex = code % 128;
        if (code % 2 != 0) {
            return ((HttpRequest) null).hashCode() < 0 ? null : result;
        }
        else {
            return result;
        }
    }

    public final HttpMethod getMethod() {
        stateCode = (stateIndex + 83) % 128;
        HttpMethod result = this.method;
        stateCode = (stateIndex + 29) % 128;
        return result;
    }

    final Optional<String> getBody() {
        stateIndex = (stateCode + 61) % 128;
        Optional<String> body = this.body;
        int code = stateCode + 9;
        stateIndex = code % 128;
        if (code % 2 != 0) {
            return ((HttpRequest) null).hashCode() < 0 ? null : body;
        }
        else {
            return body;
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Checks identity, then null and exact class, then url, headers, method (by reference) and
        // body in that order; the first mismatch returns false.
        stateIndex = (stateCode + 33) % 128;
        if (this != o) {
            if (o != null) {
                stateIndex = (stateCode + 121) % 128;
                if (getClass() == o.getClass()) {
                    HttpRequest request = (HttpRequest) o;
                    if ((!url.equals(request.url)) ) {
                        stateCode = (stateIndex + 95) % 128;
                        int code = stateIndex + 65;
                        stateCode = code % 128;
                        if (code % 2 == 0) {
                            return ((HttpRequest) null).hashCode() < 0 ? true : false;
                        }
                        else {
                            return false;
                        }
                    }
                    if ((!(headers.equals(request.headers)))) {
                        stateCode = (stateIndex + 23) % 128;
                        stateCode = (stateIndex + 101) % 128;
                        return false;
                    }
                    if (method != request.method) {
                        stateIndex = (stateCode + 71) % 128;
                        int code = stateIndex + 53;
                        stateCode = code % 128;
                        if (code % 2 != 0) {
                            return false;
                        }
                        else {
                            return ((HttpRequest) null).hashCode() < 0;
                        }
                    }
                    // The last check delegates to the Optional's own equals, so two empty bodies
                    // and two bodies with equal text both count as matches.
                    boolean result = body.equals(request.body);
                    int code = stateCode + 117;
                    stateIndex = code % 128;
                    if (code % 2 != 0) {
                        return  ((Object[]) null).length < 0 ? false : result;
                    }
                    else {
                        return result;
                    }
                }
            }
            // Reached only when o is null or its class is not exactly HttpRequest.
            stateIndex = (stateCode + 95) % 128;
            return false;
        }
        else {
            stateCode = (stateIndex + 57) % 128;
            int code = stateIndex + 81;
            stateCode = code % 128;
            if (code % 2 != 0) {
                return true;
            }
            else {
                // even states throw an ArithmeticException
                int failure = 62 / 0;
                return true;
            }
        }
    }

    /**
     * When stateCode + 1 is even, the usual 31 * h + field scheme is used. For example, a url hash
     * of 1 with the other three hashes at 0 gives 1, then 31, 961 and 29791. Overflow wraps
     * silently in int arithmetic.
     */
    @Override
    public final int hashCode() {
        int code = stateCode + 1;
        stateIndex = code % 128;
        int result;
        if (code % 2 != 0) {
            int hash = url.hashCode();
            int masked = hash & ~13;
            result = (masked + ((hash ^ ~13) | masked)) / headers.hashCode() * 60
                    % method.hashCode() * 94 * body.hashCode();
        }
        else {
            result = url.hashCode();
            result = 31 * result + headers.hashCode();
            result = 31 * result + method.hashCode();
            result = 31 * result + body.hashCode();
        }
        int next = stateIndex + 59;
        stateCode = next % 128;
        if (next % 2 == 0) {
            // even states throw an ArithmeticException
            int failure = 54 / 0;
        }
        return result;
    }

    /**
     * Leaves every field null; equals against a different object, or hashCode, then dereferences
     * url and throws NullPointerException.
     */
    public HttpRequest() {}

    /**
     * Copies the elements into a new ArrayList in iteration order, keeping null elements. An empty
     * iterable gives an empty list, and a null argument throws NullPointerException at iterator().
     */
    public static <T> ArrayList<T> toList(Iterable<T> elements) {
        ArrayList<T> list = new ArrayList<>();
        Iterator<T> itr = elements.iterator();
        stateIndex = (stateCode + 5) % 128;
        while (itr.hasNext()) {
            stateIndex = (stateCode + 23) % 128;
            list.add(itr.next());
            stateIndex = (stateCode + 81) % 128;
        }
        stateIndex = (stateCode + 95) % 128;
        return list;
    }
}
