package com.guard.env.probe.checks;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Whether the device looks rooted: a build signed with test keys, or an su binary on one of the
 * usual paths.
 */
public final class RootCheck {
    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
        "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    private RootCheck() {
    }

    public static int check(Context context) {
        String tags = Build.TAGS;
        boolean rooted = tags != null && tags.contains("test-keys");
        for (String path : SU_PATHS) {
            rooted |= new File(path).exists();
        }
        return CheckResult.of(rooted);
    }
}
