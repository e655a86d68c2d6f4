/*
 * Writes a value under a string key, taking either a string or raw bytes.
 */
package com.dalrotia.merci.app.callbacks;

public interface PreferenceWriter {
    void write(String key, String value);

    void write(String key, byte[] value);
}
