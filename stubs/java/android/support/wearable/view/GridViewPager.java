// Stand-in for the wearable support UI's GridViewPager (com.google.android.support:wearable, not
// served): shows one page of a FragmentGridPagerAdapter at a time, from row 0, column 0; a sideways
// swipe moves to the next or previous column of the row, an upward or downward swipe to the first
// column of the next or previous row.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    private FragmentGridPagerAdapter adapter;
    private int row;
    private int column;
    private float downX;
    private float downY;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        show(0, 0);
    }

    private void show(int row, int column) {
        if (row < 0 || row >= adapter.getRowCount() || column < 0 || column >= adapter.getColumnCount(row)) {
            return;
        }
        this.row = row;
        this.column = column;
        adapter.fragmentManager.beginTransaction().replace(getId(), adapter.getFragment(row, column)).commit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe(event);
        return true;
    }

    /** Notes where a touch goes down; on its lift, a move longer than the touch slop turns the page. */
    private boolean swipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (adapter == null || event.getActionMasked() != MotionEvent.ACTION_UP
                || Math.max(Math.abs(dx), Math.abs(dy)) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return false;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            show(row, column + (dx < 0 ? 1 : -1));
        } else {
            show(row + (dy < 0 ? 1 : -1), 0);
        }
        return true;
    }
}
