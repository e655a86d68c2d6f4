package com.guard.env.probe.checks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Whether the app is debuggable or a debugger is attached.
 */
public final class DebugCheck {
    private DebugCheck() {
    }

    public static int check(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return CheckResult.of(debuggable || Debug.isDebuggerConnected());
    }
}
