/*
 * Dialog click listener that does nothing, used for cancel buttons.
 */
package com.dalrotia.merci.app.web

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}

}
