package com.guard.env.probe.checks;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether USB debugging or the developer options are switched on.
 */
public final class DeveloperOptionsCheck {
    private DeveloperOptionsCheck() {
    }

    public static int checkAdb(Context context) {
        return CheckResult.of(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0);
    }

    public static int checkDevelopmentSettings(Context context) {
        return CheckResult.of(Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
    }
}
