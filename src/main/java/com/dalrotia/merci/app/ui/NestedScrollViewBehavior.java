/*
 * Extends AppBarLayout.Behavior so that a nested scroll fully consumed by the app bar ends in a
 * fling. onNestedPreScroll builds a velocity from positive dy steps, and onStopNestedScroll passes
 * it to onNestedFling on the remembered app bar. onStartNestedScroll first calls onNestedFling
 * with zero velocity.
 */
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
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View dependency, int type) {
        settleAppBar(coordinatorLayout, (AppBarLayout) child, dependency, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // A negative dy drops any accumulated amount. A positive dy counts only when the app bar
        // consumed all of it and it differs from the previous dy by more than 4; then it adds dy
        // times 20. Example: previous dy 3 and dy 10 give |3 - 10| = 7 > 4, so 200 is added, while
        // a steady dy of 10 adds nothing.
        if (dy < 0) {
            scrollAccumulator = 0;
        }
        if (dy > 0 && consumed[1] == dy) {
            if (4 < Math.abs(lastDeltaY - dy)) {
                pendingAppBar = new WeakReference<>(child);
                scrollAccumulator += dy * 20;
            }
        }
        lastDeltaY = dy;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        this.onNestedFling(parent, child, target, 0, 0, false);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }


    public void settleAppBar(CoordinatorLayout coordinatorLayout, AppBarLayout child, View dependency, int type) {
        // The fling runs only with a positive total and a still-live app bar, after which the
        // state is reset. The base stop handling runs in every case.
        if (scrollAccumulator > 0 && pendingAppBar != null && pendingAppBar.get() != null) {

            this.onNestedFling(coordinatorLayout, pendingAppBar.get(), dependency, 0, scrollAccumulator, false);
            scrollAccumulator = 0;
            lastDeltaY = 0;
            pendingAppBar = null;
        }
        super.onStopNestedScroll(coordinatorLayout, child, dependency, type);
    }

}
