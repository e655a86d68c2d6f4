/*
 * Callback receiving a selected item's message, which may be null.
 */
package com.dalrotia.merci.app.home.model

interface ItemSelectionListener {
    fun onItemSelected(message: String?)
 }
