/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks on an
 * OnItemActionListener. A GestureDetector reads each touch; a single tap-up reports a click from
 * onInterceptTouchEvent, and a long press reports from the detector's own callback.
 */
package com.dalrotia.merci.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalrotia.merci.app.deal.OnItemActionListener;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemActionListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     final OnItemActionListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the tap-up event as a completed tap, which is the signal
                // onInterceptTouchEvent checks.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    // The adapter position can be RecyclerView.NO_POSITION if the child is waiting
                    // for layout.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Every event still goes through the detector, but a click fires only when a child is
        // under the touch and the event ends a single tap.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Never takes over the touch stream, so scrolling and the children's own touch handling
        // keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
