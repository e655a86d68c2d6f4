/*
 * Static helpers for moving between screens: fragment replacement with optional back stack and
 * slide animations, web fragments built from a title and URL, custom tabs, external browser
 * intents, clearing the back stack, and starting activities with one string extra. Both
 * web-fragment helpers pass the URL and title under CUSTOM_LINK and CUSTOM_TITLE and then reuse
 * replaceFragment.
 */
package com.dalrotia.merci.app;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.web.CustomWebFragment;
import com.dalrotia.merci.app.web.InAppWebFragment;
import com.dalrotia.merci.hf.R;

import java.util.List;

public class NavigationHelper {
    private static final String TAG = "b";

    /**
     * The back-stack entry is added without a name. Animations are given in enter, exit,
     * pop-enter, pop-exit order, so going forward slides in from the right and going back reverses
     * it. If commit is called after the activity has saved its state, the IllegalStateException is
     * logged and the fragment is not shown.
     */
    public static void replaceFragment(AppCompatActivity activity, Fragment fragment,
                                       int container,
                                       boolean addToBackStack,
                                       boolean withTransition) {
        FragmentTransaction fragmentTransaction =
                activity.getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            fragmentTransaction.addToBackStack((String) null);
        }

        if (withTransition) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left);
        }
        try {
            fragmentTransaction
                    .replace(container, fragment)
                    .commit();
        } catch (IllegalStateException e) {
            Timber.e("fragmentTransaction commit triggered at an invalid state of Activity lifecycle.");
        }
    }

    public static void startHybridActivity(String data, String key, Context context) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(key, data);
        context.startActivity(intent);
    }

    /**
     * Uses the primary color for the toolbar and shows the page title. If any activity that
     * handles the URL belongs to the package named below, the intent is fixed to that package;
     * otherwise the system chooses the handler.
     */
    public static void openCustomTab(String url, AppCompatActivity activity) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int color = ContextCompat.getColor(activity, R.color.primaryColor);
        builder.setToolbarColor(color);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setData(Uri.parse(url));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(customTabsIntent.intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfoList) {
            if (TextUtils.equals(info.activityInfo.packageName, "com.android.chrome")) {
                customTabsIntent.intent.setPackage("com.android.chrome");
            }
        }
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    public static void addWebFragment(String title,
                                      String url,
                                      AppCompatActivity activity,
                                      int container,
                                      boolean addToBackStack,
                                      boolean withTransition) {
        Bundle bundle = new Bundle();
        InAppWebFragment customLinkFragment = new InAppWebFragment();
        bundle.putString("CUSTOM_LINK", url);
        bundle.putString("CUSTOM_TITLE", title);
        customLinkFragment.setArguments(bundle);
        replaceFragment(activity, customLinkFragment, container, addToBackStack, withTransition);
    }

    public static void addCustomLinkFragment(String title,
                                             String url,
                                             AppCompatActivity activity,
                                             int container,
                                             boolean addToBackStack,
                                             boolean withTransition) {
        Bundle bundle = new Bundle();
        CustomWebFragment customLinkFragment = new CustomWebFragment();
        bundle.putString("CUSTOM_LINK", url);
        bundle.putString("CUSTOM_TITLE", title);
        customLinkFragment.setArguments(bundle);
        replaceFragment(activity, customLinkFragment, container, addToBackStack, withTransition);
    }

    /**
     * Checks for a handler first, so a device with no browser, or a null context, only logs and
     * does not throw ActivityNotFoundException.
     */
    public static void openExternalUrl(String url, Context context) {
        Intent openBrowser = new Intent(Intent.ACTION_VIEW);
        openBrowser.setData(Uri.parse(url));
        if (context != null && openBrowser.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(openBrowser);
        } else {
            Timber.d("No browser found to open external url");
        }
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry at
     * once. The transaction committed afterwards carries only no-change animations.
     */
    public static void popBackStack(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.no_change,
                R.anim.no_change,
                R.anim.no_change,
                R.anim.no_change);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();
    }

    public static void startActivityWithExtra(String key, String value, Context context,
                                              Class<?> activity, boolean newTask) {
        Intent intent = new Intent(context, activity);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back cannot return to
        // earlier screens; without newTask the activity is pushed onto the current task.
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
