package com.dalrotia.merci.app.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Logging tree that prints warnings and errors to logcat, splitting long messages into
 * chunks, and records the message of errors that carry a throwable in Crashlytics.
 * Verbose, debug and info messages are not loggable.
 */

public class CrashlyticsTree extends Timber.Tree {

    @Override protected boolean isLoggable(String tag, int priority) {
        return !(priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        if (isLoggable(tag, priority)) {
            if (priority == Log.ERROR && throwable != null) {
                Crashlytics.log(priority, tag, message);
            }

            // Messages under 4000 characters go to logcat in one call and return; longer ones fall
            // through to the chunked loop below.
            if (message.length() < 4000) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message);
                } else {
                    Log.println(priority, tag, message);
                }
                return;
            }
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                // Each chunk ends at the next newline or 4000 characters past i, whichever comes
                // first. For a 9000-character line this gives chunks of 4000, 4000 and 1000. The
                // loop's i++ then steps over the newline itself, so it is never printed.
                int end = Math.min(newline, i+4000);
                String part = message.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                i = end;
            } while (i < newline);
        }
    }
}
