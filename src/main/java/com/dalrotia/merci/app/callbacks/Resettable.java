/*
 * Single-method contract for objects that can be put back into a reset state.
 */
package com.dalrotia.merci.app.callbacks;

public interface Resettable {
    void reset();
}
