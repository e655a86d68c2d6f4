/*
 * Receives extra passenger information, either as first delivered or as an update with a
 * persistence flag.
 */
package com.dalrotia.merci.app.callbacks;

import com.dalrotia.merci.app.search.model.PaxExtraInfo;

public interface PaxExtraInfoListener {
    void onPaxExtraInfo(PaxExtraInfo paxExtraInfo);
    void onPaxExtraInfoUpdated(PaxExtraInfo paxExtraInfo, boolean shouldPersist);
}
