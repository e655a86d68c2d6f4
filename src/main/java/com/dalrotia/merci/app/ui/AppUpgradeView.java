/*
 * Full-screen overlay that shows an app upgrade prompt built from a JSON tag parsed into
 * RemoteConfig. The constructor inflates and styles the layout, binds the views and then parses
 * the tag. Parsing chooses a forced or an optional variant from a site parameter, and both
 * variants write into the bound views. While attached, the view registers itself in
 * ListenerRegistry under its TAG so that a "DISMISS" write can close it. Dismissing clears the
 * static isShowing flag and hands control back to the Resettable listener.
 */
package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.callbacks.Resettable;
import com.dalrotia.merci.app.config.RemoteConfig;
import com.dalrotia.merci.app.config.SiteParams;
import com.dalrotia.merci.app.config.UpgradeLabels;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class AppUpgradeView extends FrameLayout implements PreferenceWriter {

    private static final String TAG = "AppUpgradeView";

    /**
     * Static, so the value is shared by every instance and is overwritten by the context of the
     * most recently built view.
     */
    public static String currentActivityName = LaunchActivity.class.getSimpleName();
    public static boolean isShowing = false;

    @BindView(R.id.appUpgradeTitleTxt) TextView appUpgradeTitleTxt;
    @BindView(R.id.appUpgradeDescTxt) TextView appUpgradeDescTxt;
    @BindView(R.id.forceUpgradeBtn) Button forceUpgradeBtn;
    @BindView(R.id.upgradeLaterBtn) Button upgradeLaterBtn;
    @BindView(R.id.closeBtn) ImageView closeBtn;

    private Context context;
    private Resettable listener;
    private RemoteConfig upgradeInfo;

    public AppUpgradeView(Context context, Resettable listener, String tag) {
        super(context);

        isShowing = true;
        // Takes the runtime class of the passed context, so an activity class named LaunchActivity
        // gives "LaunchActivity".
        currentActivityName = context.getClass().getSimpleName();
        this.context = context;
        this.listener = listener;

        // Inflated without a parent and then added as this frame's only child, after the launcher
        // section style has been applied to it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_force_upgrade, null, false);
        applyViewStyle(view, "launcher", this.context);
        addView(view);

        // Must follow addView, because the bound ids live in the inflated children, and must
        // precede parseUpgradeInfo, which writes to those views.
        ButterKnife.bind(this);
        parseUpgradeInfo(tag);
    }

    private void parseUpgradeInfo(String tag) {
        Gson gson = new GsonBuilder()
                .create();

        // The code below reads getSiteParam and getLabels from the result, so the JSON must carry
        // both.
        upgradeInfo = gson.fromJson(tag, RemoteConfig.class);

        FontLoader fontLoader = new FontLoader(context);
        // The forced variant is chosen when isTrueString accepts the flag. Otherwise the optional
        // variant runs and also styles the later button, which only that variant makes visible.
        if (MerciUtilities.isTrueString(upgradeInfo.getSiteParam().getEnableForceUpgradeAndroid())) {
            showForcedUpgrade();
        } else {
            showOptionalUpgrade();
            MerciUtilities.applyTextStyle(fontLoader.getFontStyle("launchLinkButton"), upgradeLaterBtn);
        }

        applyStyles(fontLoader);
        forceUpgradeBtn.setText(AppUtils.translate("tx_merciapps_upgrade"));
    }

    private void applyStyles(FontLoader fontLoader) {
        MerciUtilities.applyTextStyle(fontLoader.getFontStyle("contextMessagePrimaryText"), appUpgradeTitleTxt);
        MerciUtilities.applyTextStyle(fontLoader.getFontStyle("contextMessageSecondaryText"), appUpgradeDescTxt);
        MerciUtilities.applyTextStyle(fontLoader.getFontStyle("primaryButtonText"), forceUpgradeBtn);
    }

    private void showOptionalUpgrade() {
        final UpgradeLabels labels = upgradeInfo.getLabels();
        final SiteParams siteParams = upgradeInfo.getSiteParam();
        appUpgradeTitleTxt.setText(labels.getUpgradeAvailable());

        String expiryDate = siteParams.getAndroidAppExpiryDate();
        // The second placeholder wraps the expiry date in bold tags, which is why the text is
        // passed through Html.fromHtml below.
        String delayedFormatted = MerciUtilities.formatPlaceholders(labels.getUpgradeDelayed(), new String[]{
                AppUtils.translate("tx_merciapps_company"),
                "<b>" + expiryDate + "</b>"});

        Spanned message;
        // From API 24 the one-argument fromHtml is deprecated, so the flagged overload with legacy
        // mode is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = Html.fromHtml(delayedFormatted, Html.FROM_HTML_MODE_LEGACY);
        } else {
            message = Html.fromHtml(delayedFormatted);
        }
        appUpgradeDescTxt.setText(message);

        upgradeLaterBtn.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        upgradeLaterBtn.setText(labels.getLater());

        PreferenceStore store = new PreferenceStore(context);
        // Stored in seconds. For example, 1,700,000,123,456 ms becomes 1,700,000,123.
        store.putLong2("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", System.currentTimeMillis() / 1000);
    }

    private void showForcedUpgrade() {
        final UpgradeLabels labels = upgradeInfo.getLabels();
        appUpgradeTitleTxt.setText(labels.getUpgradeRequired());
        // Unlike the optional path, this path neither makes the later and close buttons visible
        // nor records a timestamp.
        appUpgradeDescTxt.setText(MerciUtilities.getInstance().formatPlaceholders(labels.getUpgradeForced(), new ArrayList<String>() {{
            add(AppUtils.translate("tx_merciapps_company"));
        }}));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The check stops a second registration under the same TAG when the view is reattached.
        if (!ListenerRegistry.hasListener(TAG)) {
            // Calling here we can do the registration release in the onDetach below
            try {
                ListenerRegistry.registerListener(TAG, this);
                ListenerRegistry.addDataKey(TAG, "DISMISS");
            } catch (DataTrickleException e) {
                timber.log.Timber.v(e, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (ListenerRegistry.hasListener(TAG)) {
            try {
                ListenerRegistry.unregisterListener(TAG);
                // Cleared only when a registration was found and removed, and only if
                // unregistering does not throw.
                isShowing = false;
            } catch (DataTrickleException e) {
                timber.log.Timber.v(e, Log.getStackTraceString(e));
            }
        }
    }

    @OnClick(R.id.forceUpgradeBtn)
    public void onForceUpgradeButtonClick() {
        String storeLink = upgradeInfo.getSiteParam().getSiteAndroidStoreLink();
        MerciUtilities.openStoreLink(context, storeLink);
    }

    @OnClick(R.id.upgradeLaterBtn)
    public void onUpgradeLaterButtonClick() {
        dismiss();
    }

    @OnClick(R.id.closeBtn)
    public void onCloseButtonClick() {
        dismiss();
    }

    @Override
    public void write(String tag, byte[] data) {
        // The registry delivers the dismiss signal as a byte write keyed "DISMISS". Any other tag
        // is ignored.
        switch (tag) {
            case "DISMISS" :
                dismiss();
                break;
        }
    }

    @Override
    public void write(String tag, String data) {

    }

    /**
     * The view does not remove itself from its parent; what disappears on screen is left to the
     * listener's reset.
     */
    private void dismiss() {
        isShowing = false;
        listener.reset();
    }

    public void applyViewStyle(View viewRef, String section, Context context) {
        SnackbarHelper.applyStyle(viewRef, section, context);
    }
}
