/*
 * Connects AppUpgradeView's annotated fields and click handlers to views found under source. The
 * constructor looks up each required view by id, assigns it to the target field and attaches a
 * debouncing click listener that forwards to the matching handler. It also keeps the clickable
 * views so that unbind can detach them. unbind nulls the target, its fields and the listeners, and
 * it can succeed only once.
 */
package com.dalrotia.merci.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class AppUpgradeView_ViewBinding implements Unbinder {
    private AppUpgradeView target;

    private View forceUpgradeBtnView;
    private View upgradeLaterBtnView;
    private View closeBtnView;

    public AppUpgradeView_ViewBinding(final AppUpgradeView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The
        // string names the field in that error.
        target.appUpgradeTitleTxt = Utils.findRequiredViewAsType(source, R.id.appUpgradeTitleTxt, "field 'appUpgradeTitleTxt'", TextView.class);
        target.appUpgradeDescTxt = Utils.findRequiredViewAsType(source, R.id.appUpgradeDescTxt, "field 'appUpgradeDescTxt'", TextView.class);
        // The button is looked up as a plain View first, so the same reference can both be cast
        // into the field and receive the click listener.
        view = Utils.findRequiredView(source, R.id.forceUpgradeBtn, "field 'forceUpgradeBtn' and method 'onForceUpgradeButtonClick'");
        target.forceUpgradeBtn = Utils.castView(view, R.id.forceUpgradeBtn, "field 'forceUpgradeBtn'", Button.class);
        forceUpgradeBtnView = view;
        // The debouncing listener drops a click that arrives right after another one, so a double
        // tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onForceUpgradeButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.upgradeLaterBtn, "field 'upgradeLaterBtn' and method 'onUpgradeLaterButtonClick'");
        target.upgradeLaterBtn = Utils.castView(view, R.id.upgradeLaterBtn, "field 'upgradeLaterBtn'", Button.class);
        upgradeLaterBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUpgradeLaterButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onCloseButtonClick'");
        target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        AppUpgradeView target = this.target;
        if (target == null) {
            // The target was nulled by the first call, so a second unbind throws instead of
            // clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appUpgradeTitleTxt = null;
        target.appUpgradeDescTxt = null;
        target.forceUpgradeBtn = null;
        target.upgradeLaterBtn = null;
        target.closeBtn = null;

        // Removing the listeners stops the kept views from calling into the released target after
        // unbinding.
        forceUpgradeBtnView.setOnClickListener(null);
        forceUpgradeBtnView = null;
        upgradeLaterBtnView.setOnClickListener(null);
        upgradeLaterBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
