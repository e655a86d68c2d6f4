package com.net.http;

/**
 * The HTTP methods the library sends.
 */
public enum HttpMethod {
    GET,
    POST
}
