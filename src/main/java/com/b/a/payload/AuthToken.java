package com.b.a.payload;

import com.app.iterables.Optional;
import com.dralafen.LabelParam;

/**
 * A token issued by the server, the number of seconds it stays valid, and the server's optional
 * debug text.
 */
public final class AuthToken {
    private final String token;
    private final int expiresIn;
    private final Optional<LabelParam> debugInfo;

    public AuthToken(String token, int expiresIn, Optional<LabelParam> debugInfo) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.debugInfo = debugInfo;
    }

    public final String getToken() {
        return token;
    }

    public final int getExpiresIn() {
        return expiresIn;
    }

    public final Optional<LabelParam> getDebugInfo() {
        return debugInfo;
    }
}
