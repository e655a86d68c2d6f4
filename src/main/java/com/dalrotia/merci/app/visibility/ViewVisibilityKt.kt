package com.dalrotia.merci.app.visibility

import android.view.View

fun View.showView() {
    visibility = View.VISIBLE
}

/**
 * GONE, unlike INVISIBLE, also frees the view's layout space, so neighbours close the gap.
 */
fun View.hideView() {
    visibility = View.GONE
}

/**
 * INVISIBLE keeps the view's layout space, so neighbours stay where they are.
 */
fun View.makeInVisible() {
    visibility = View.INVISIBLE
}
