package com.google.android.gms.wearable;

/** Stand-in for the wearable API's Node: a device linked to this one. */
public interface Node {
    String getId();

    String getDisplayName();
}
