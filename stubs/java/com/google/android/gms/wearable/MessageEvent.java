package com.google.android.gms.wearable;

/** Stand-in for the wearable API's MessageEvent: a message as it arrives from the other device. */
public interface MessageEvent {
    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
