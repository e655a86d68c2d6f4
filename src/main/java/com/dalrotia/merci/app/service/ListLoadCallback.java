package com.dalrotia.merci.app.service;

import java.util.List;

/**
 * Results of JsonListLoader; onFinished is never called by it.
 */
public interface ListLoadCallback {

    void onItems(List<com.android.a.f> list);

    void onError(String str);
    void onFinished();
}
