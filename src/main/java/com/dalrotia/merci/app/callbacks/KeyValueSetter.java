/*
 * Receives string key and value entries, given either as a pair or as an extra.
 */
package com.dalrotia.merci.app.callbacks;

public interface KeyValueSetter {
    void setPair(String key, String value);

    void setExtra(String key, String value);
}
