package com.a.a.g.drawable;

import android.graphics.drawable.Drawable;

/**
 * A factory class that produces resource transitions that cross fade with a new
 * {@link Drawable}.
 */
public class DrawableCrossFadeFactory implements e<Drawable> {
    private final boolean b;
    private final int a;
    private b_2 c;

    protected DrawableCrossFadeFactory(int durationMillis, boolean crossFadeEnabled) {
        this.a = durationMillis;
        this.b = crossFadeEnabled;
    }

    @Override
    public d<Drawable> a(com.a.a.c.a_2 dataSource, boolean isFirstResource) {
        // Memory cache hits get the transition from c_2.b() instead of the cross fade; every other
        // source shares one cached cross fade.
        if (dataSource == com.a.a.c.a_2.MEMORY_CACHE) {
            return c_2.b();
        } else {
            return a();
        }
    }

    // Creates the cross fade transition once and reuses it afterwards
    private d<Drawable> a() {
        // Built lazily on first use, so later calls return the same b_2 built from a and b.
        if (c == null) {
            c = new b_2(a, b);
        }

        return c;
    }

    public static class Builder {
        private final int a;
        private boolean b;

        public Builder() {
            // With no duration given the builder uses 300 milliseconds, and cross fade stays false
            // until b is set.
            this(300);
        }

        public Builder(int durationMillis) {
            this.a = durationMillis;
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(a, b);
        }
    }
}
