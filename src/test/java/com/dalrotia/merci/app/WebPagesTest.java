package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.web.CustomWebFragment2;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import java.lang.reflect.Method;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app web page (custom and push links) and the Dx web flow with its page bridge. Robolectric's WebView runs
 * no page script, so the bridge is called the way the page calls it: on the object the fragment registers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static AirlineServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pushLinkOpensTheInAppWebPage() throws Exception {
        MainActivity main = AppRun.startMain();
        // What a push or the profile's openURLInner link starts.
        Intent push = new Intent(main, MainActivity.class).putExtra("LOAD_WEBVIEW", true)
                .putExtra("CUSTOM_LINK", "http://localhost:8089/news.html").putExtra("CUSTOM_TITLE", "News");
        MainActivity page = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        AppRun.settle(500);

        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof CustomWebFragment2);
        WebView web = shown.getView().findViewById(R.id.customWebView);
        assertEquals("http://localhost:8089/news.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("customWebInterface") != null);
        assertTrue(page.findViewById(R.id.closeIcon).isShown());
    }

    @Test
    public void dxBridgeCallsDoWhatThePageAsks() throws Exception {
        MainActivity main = AppRun.startMain();
        HashMap<String, Object> params = new HashMap<>();
        params.put("REQ_URL", "http://localhost:8089/plnext/dx");
        params.put("REQ_PARAMS", new HashMap<String, String>());
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("PARAMS", params);
        DxWebFragment dx = new DxWebFragment();
        dx.setArguments(args);
        NavigationHelper.replaceFragment(main, dx, R.id.container, true, true);
        AppRun.settle(500);
        Object bridge = shadowOf((WebView) dx.getView().findViewById(R.id.customWebView))
                .getJavascriptInterface("nativeAppCommunication");

        JSONObject device = new JSONObject((String) call(bridge, "getDeviceAppInfo"));
        assertEquals(AppController.languageCode, device.getString("appLanguage"));
        assertEquals("android", device.getString("deviceOSName"));

        call(bridge, "sendHeaderData", "{\"pageData\":{\"header\":{\"id\":\"DX_PAYMENT\",\"title\":\"Payment\"}}}");
        AppRun.settle(300);
        assertEquals("Payment", main.getScreenTitle().getText().toString());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/terms"));
        // The phone's browser.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        android.content.IntentFilter links = new android.content.IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, links);
        call(bridge, "openHyperlink", "{\"url\":\"http://localhost:8089/terms\",\"target\":\"EXTERNAL\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(browse.getDataString(), opened.getDataString());

        call(bridge, "navigateTo", "{\"pageId\":\"MYTRIPS\"}");
        AppRun.settle(500);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof TripsFragment);
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("the bridge has no " + name);
    }
}
