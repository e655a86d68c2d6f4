/*
 * Accepts a value to write under a string key, as either a string or a byte array.
 */
package com.dalrotia.merci.app.callbacks;

public interface PreferenceSink {
    void write(String key, String value);

    void write(String key, byte[] value);
}
