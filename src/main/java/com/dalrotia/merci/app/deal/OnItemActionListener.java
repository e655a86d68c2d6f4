package com.dalrotia.merci.app.deal;

import android.view.View;

/**
 * Click and long click on a list row, given the row view and its adapter position.
 */
public interface OnItemActionListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
