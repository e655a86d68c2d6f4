/*
 * Shows the bundled open-source license page from the app assets in a WebView. It exposes to that
 * page's JavaScript a LicenseSelector object, whose getLicenseRequirement returns the
 * R.string.dependencies text.
 */
package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.hf.R;

public class LicenseViewActivity extends AppCompatActivity {

    @BindView(R.id.openSourceLicenseWebview)
    WebView licenseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        // Must run after setContentView so that licenseWebView is found in the inflated layout.
        ButterKnife.bind(this);

        // Web content debugging is enabled for debuggable builds on KitKat and later, the first
        // release that supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        final WebSettings webSettings = licenseWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registered before loadUrl, with JavaScript enabled just above, so the page's scripts can
        // reach window.LicenseSelector from the first load.
        licenseWebView.addJavascriptInterface(new LicenseJsInterface(this), "LicenseSelector");

        licenseWebView.loadUrl( "file:///android_asset/openSourceLicenses/license_page.html");

    }

    public class LicenseJsInterface {
        Context mContext;

        // Instantiate the interface and set the context
        LicenseJsInterface(Context c) {
            mContext = c;
        }

        // Provide this method to content
        @JavascriptInterface
        public String getLicenseRequirement() {
            // Only methods annotated with JavascriptInterface are callable from the page. This one
            // returns the enclosing activity's string resource and does not use mContext.
            return getString(R.string.dependencies);
        }

    }
}
