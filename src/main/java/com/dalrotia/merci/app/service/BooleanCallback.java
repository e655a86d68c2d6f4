/*
 * Callback for a task that finishes with a Boolean outcome.
 */
package com.dalrotia.merci.app.service;

public interface BooleanCallback {
    public void onSuccess(Boolean result);

    public void onFailure(Boolean result);
}
