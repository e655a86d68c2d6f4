/** Stand-in for the wearable API's Node: a device linked to this one. */
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();
}
