package com.guard.env.probe.checks;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether mock locations are allowed in the secure settings.
 */
public final class MockLocationCheck {
    private MockLocationCheck() {
    }

    public static int check(Context context) {
        String allowed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return CheckResult.of(allowed != null && !"0".equals(allowed));
    }
}
