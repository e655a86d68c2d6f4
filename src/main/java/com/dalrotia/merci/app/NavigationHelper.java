package com.dalrotia.merci.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.r;
import android.support.v7.app.e;
import android.text.TextUtils;

import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.web.CustomWebFragment;
import com.dalrotia.merci.app.web.CustomWebFragment2;
import com.dalrotia.merci.hf.R;

import java.util.List;

public class NavigationHelper {
    private static final String TAG = "b";

    public static void replaceFragment(e activity, g fragment,
                                       int container,
                                       boolean addToBackStack,
                                       boolean withTransition) {
        r fragmentTransaction =
                activity.f().a();

        if (addToBackStack) {
            // A null name adds an unnamed back stack entry.
            fragmentTransaction.a((String) null);
        }

        if (withTransition) {
            fragmentTransaction.a(R.anim.slide_in_right,
                    R.anim.slide_out_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left);
        }
        // A commit after state is saved throws IllegalStateException; it is logged and the
        // replacement is dropped.
        try {
            fragmentTransaction
                    .a(container, fragment)
                    .c();
        } catch (IllegalStateException e) {
            c.a.a_2.e("fragmentTransaction commit triggered at an invalid state of Activity lifecycle.");
        }
    }

    public static void startHybridActivity(String data, String key, Context context) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra(key, data);
        context.startActivity(intent);
    }

    public static void openCustomTab(String url, e activity) {
        android.support.c.a_2.a_3 builder = new android.support.c.a_2.a_3();
        int color = android.support.v4.a.b_2.c(activity, R.color.primaryColor);
        builder.a(color);
        builder.a(true);
        android.support.c.a_2 customTabsIntent = builder.a();
        customTabsIntent.a.setData(Uri.parse(url));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(customTabsIntent.a, PackageManager.MATCH_DEFAULT_ONLY);
        // Chrome is preferred when it can handle the intent; otherwise the system chooses.
        for (ResolveInfo info : resolveInfoList) {
            if (TextUtils.equals(info.activityInfo.packageName, "com.android.chrome")) {
                customTabsIntent.a.setPackage("com.android.chrome");
            }
        }
        customTabsIntent.a(activity, Uri.parse(url));
    }

    public static void addWebFragment(String title,
                                      String url,
                                      e activity,
                                      int container,
                                      boolean addToBackStack,
                                      boolean withTransition) {
        Bundle bundle = new Bundle();
        CustomWebFragment2 customLinkFragment = new CustomWebFragment2();
        bundle.putString("CUSTOM_LINK", url);
        bundle.putString("CUSTOM_TITLE", title);
        customLinkFragment.g(bundle);
        replaceFragment(activity, customLinkFragment, container, addToBackStack, withTransition);
    }

    public static void addCustomLinkFragment(String title,
                                             String url,
                                             e activity,
                                             int container,
                                             boolean addToBackStack,
                                             boolean withTransition) {
        Bundle bundle = new Bundle();
        CustomWebFragment customLinkFragment = new CustomWebFragment();
        bundle.putString("CUSTOM_LINK", url);
        bundle.putString("CUSTOM_TITLE", title);
        customLinkFragment.g(bundle);
        replaceFragment(activity, customLinkFragment, container, addToBackStack, withTransition);
    }

    public static void openExternalUrl(String url, Context context) {
        Intent openBrowser = new Intent(Intent.ACTION_VIEW);
        openBrowser.setData(Uri.parse(url));
        // Starts only if some app resolves the view intent, which avoids
        // ActivityNotFoundException.
        if (context != null && openBrowser.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(openBrowser);
        } else {
            c.a.a_2.b("No browser found to open external url");
        }
    }

    public static void popBackStack(e activity) {
        l fragmentManager = activity.f();

        r fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.anim.no_change,
                R.anim.no_change,
                R.anim.no_change,
                R.anim.no_change);
        // Flag 1 pops all entries up to the bottom of the back stack; the no-change animations are
        // set on a separate transaction that is committed afterwards.
        fragmentManager.a(null, 1);
        fragmentTransaction.c();
    }

    public static void startActivityWithExtra(String key, String value, Context context,
                                              Class<?> activity, boolean newTask) {
        Intent intent = new Intent(context, activity);
        if (newTask) {
            // CLEAR_TASK together with NEW_TASK replaces the existing task with the new activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
