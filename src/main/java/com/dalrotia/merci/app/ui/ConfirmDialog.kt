package com.dalrotia.merci.app.ui

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * Confirmation dialog built from a map of [DialogKey] values: the dialog id passed back to the
 * listener, an optional title, the message and the labels of the OK and (optional) cancel buttons.
 */
class ConfirmDialog(private val context: Context) {

    enum class DialogKey {
        DIALOG_ID,
        TITLE,
        MESSAGE,
        OK,
        CANCEL
    }

    interface DialogListener {
        fun onPositiveClick(dialogId: Int)

        fun onNegativeClick(dialogId: Int)
    }

    private var dialog: AlertDialog? = null

    fun show(values: Map<DialogKey, Any>, listener: DialogListener) {
        val dialogId = values[DialogKey.DIALOG_ID] as Int
        val builder = AlertDialog.Builder(context)
        values[DialogKey.TITLE]?.let { builder.setTitle(it.toString()) }
        values[DialogKey.MESSAGE]?.let { builder.setMessage(it.toString()) }
        values[DialogKey.OK]?.let {
            builder.setPositiveButton(it.toString()) { _, _ -> listener.onPositiveClick(dialogId) }
        }
        values[DialogKey.CANCEL]?.let {
            builder.setNegativeButton(it.toString()) { _, _ -> listener.onNegativeClick(dialogId) }
        }
        builder.setCancelable(false)
        dialog = builder.show()
    }

    fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
