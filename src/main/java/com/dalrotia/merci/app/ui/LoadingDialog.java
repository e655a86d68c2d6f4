package com.dalrotia.merci.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrotia.merci.hf.R;

/**
 * Modal progress dialog shown while a request runs: a spinner with a message and an optional
 * second line. It cannot be cancelled by the user; the caller hides it when the answer arrives.
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;
    private TextView subMessageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.loadingMessage);
        subMessageView = findViewById(R.id.loadingSubMessage);
    }

    /**
     * Shows the dialog with the given message; the second line is hidden when subMessage is empty.
     */
    public void show(String message, String subMessage) {
        messageView.setText(message);
        if (TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.GONE);
        } else {
            subMessageView.setText(subMessage);
            subMessageView.setVisibility(View.VISIBLE);
        }
        if (!isShowing()) {
            show();
        }
    }

    public void showLoading(String message, String subMessage) {
        show(message, subMessage);
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void hideLoading() {
        dismissDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }
}
