package com.dalrotia.merci.app.ui;

import android.app.Dialog;
import android.content.Context;

import com.dalrotia.merci.app.callbacks.Resettable;
import com.dalrotia.merci.hf.R;

/**
 * Full-screen dialog that hosts an {@link AppUpgradeView}. When the view is dismissed (later,
 * close or a DISMISS notification) it calls {@link #reset()}, which closes this dialog. A forced
 * upgrade offers no dismiss button, and with cancelable false back cannot close it either.
 */
public class AppUpgradeDialog extends Dialog implements Resettable {

    public AppUpgradeDialog(Context context, boolean cancelable) {
        super(context, R.style.fullScreenDialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void reset() {
        if (isShowing()) {
            dismiss();
        }
    }
}
