/*
 * Binds the license WebView into LicenseViewActivity and clears it again on unbind.
 * findRequiredViewAsType throws when the view is missing or of another type, and a second unbind
 * throws IllegalStateException.
 */
package com.dalrotia.merci.app.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class LicenseViewActivity_ViewBinding implements Unbinder {
  private LicenseViewActivity target;

  public LicenseViewActivity_ViewBinding(LicenseViewActivity target, View source) {
    this.target = target;

    target.licenseWebView = Utils.findRequiredViewAsType(source, R.id.openSourceLicenseWebview, "field 'licenseWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    LicenseViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licenseWebView = null;
  }
}
