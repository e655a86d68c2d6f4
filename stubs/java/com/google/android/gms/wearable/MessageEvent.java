/** Stand-in for the wearable API's MessageEvent: a message as it arrives from the other device. */
package com.google.android.gms.wearable;

public interface MessageEvent {
    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
