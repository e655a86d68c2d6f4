package com.dalrotia.merci.app.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Behavior that spans an {@link android.support.v4.widget.NestedScrollView} to listen to the
 * scroll and collapse it
 */
public class NestedScrollViewBehavior extends AppBarLayout.Behavior {

    int lastDeltaY = 0;
    int scrollAccumulator = 0;
    WeakReference<AppBarLayout> pendingAppBar;

    @Override
    public void d(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        settleAppBar(coordinatorLayout, (AppBarLayout) child, dependency);
    }

    @Override
    public void a(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.a(coordinatorLayout, child, target, dx, dy, consumed);
        // Scrolling up discards any pending downward scroll amount.
        if (dy < 0) {
            scrollAccumulator = 0;
        }
        // Only downward scrolls fully consumed by the app bar count. A jump of more than 4 pixels
        // from the previous delta adds dy*20, e.g. dy 10 adds 200.
        if (dy > 0 && consumed[1] == dy) {
            if (4 < Math.abs(lastDeltaY - dy)) {
                pendingAppBar = new WeakReference<>(child);
                scrollAccumulator += dy * 20;
            }
        }
        lastDeltaY = dy;
    }

    @Override
    public boolean a(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new nested scroll first calls the base handler with zero deltas.
        this.a(parent, child, target, 0, 0, false);
        return super.a(parent, child, directTargetChild, target, nestedScrollAxes);
    }


    public void settleAppBar(CoordinatorLayout coordinatorLayout, AppBarLayout child, View dependency) {
        // The accumulated scroll is replayed once against the remembered app bar and then reset,
        // only if that app bar still exists.
        if (scrollAccumulator > 0 && pendingAppBar != null && pendingAppBar.get() != null) {

            this.a(coordinatorLayout, (View) pendingAppBar.get(), dependency, 0, scrollAccumulator, false);
            scrollAccumulator = 0;
            lastDeltaY = 0;
            pendingAppBar = null;
        }
        super.d(coordinatorLayout, child, dependency);
    }

}
