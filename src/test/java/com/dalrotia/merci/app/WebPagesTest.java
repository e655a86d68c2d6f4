package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;
import com.dalrotia.merci.app.feedback.FeedbackFormFragment;
import com.dalrotia.merci.app.rating.RatingDialog;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.web.InAppWebFragment;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        assertTrue(String.valueOf(shown), shown instanceof InAppWebFragment);
        WebView web = shown.getView().findViewById(R.id.customWebView);
        assertEquals("http://localhost:8089/news.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("customWebInterface") != null);
        assertTrue(page.findViewById(R.id.closeIcon).isShown());
    }

    @Test
    public void customLinkPageShowsTheTitleAndTheCloseIconItsHeaderAsksFor() throws Exception {
        MainActivity main = AppRun.startMain();
        NavigationHelper.addCustomLinkFragment("News", "http://localhost:8089/news.html", main, R.id.container, true, true);
        AppRun.settle(500);
        WebView web = container(main).getView().findViewById(R.id.customWebView);
        Object bridge = shadowOf(web).getJavascriptInterface("customWebInterface");
        call(bridge, "sendHeaderData", "{\"pageData\":{\"header\":{\"title\":\"Payment\",\"cancelButtonForApp\":true}}}");
        AppRun.settle(300);
        assertEquals(View.VISIBLE, main.getScreenTitle().getVisibility());
        assertEquals("Payment", main.getScreenTitle().getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.closeIcon).getVisibility());
    }

    @Test
    public void dxBridgeCallsDoWhatThePageAsks() throws Exception {
        MainActivity main = AppRun.startMain();
        Object bridge = openDxBridge(main);

        JSONObject device = new JSONObject((String) call(bridge, "getDeviceAppInfo"));
        assertEquals(AppController.languageCode, device.getString("appLanguage"));
        assertEquals("android", device.getString("deviceOSName"));

        call(bridge, "sendHeaderData", "{\"pageData\":{\"header\":{\"id\":\"DX_PAYMENT\",\"title\":\"Payment\"}}}");
        AppRun.settle(300);
        assertEquals("Payment", main.getScreenTitle().getText().toString());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/terms"));
        // The phone's browser.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        AppRun.installApp(main, browser, "http");
        call(bridge, "openHyperlink", "{\"url\":\"http://localhost:8089/terms\",\"target\":\"EXTERNAL\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(browse.getDataString(), opened.getDataString());

        call(bridge, "navigateTo", "{\"pageId\":\"MYTRIPS\"}");
        AppRun.settle(500);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof TripsFragment);
    }

    @Test
    public void ratingPageShowsTheRatingDialogWhoseButtonsOpenTheStoreOrTheFeedbackForm() throws Exception {
        MainActivity main = AppRun.startMain();
        Object bridge = openDxBridge(main);
        String ratingPage = "{\"pageData\":{\"header\":{\"id\":\"DX_PAYMENT_DONE\",\"title\":\"Thank you\"}}}";
        call(bridge, "sendHeaderData", ratingPage);
        AppRun.settle(300);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(rating), rating instanceof RatingDialog && rating.isShowing());
        assertEquals("Do you like our app?", ((TextView) rating.findViewById(R.id.popUpTitle)).getText().toString());
        rating.findViewById(R.id.negativeResponse).performClick();
        AppRun.settle(300);
        assertFalse(rating.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("feedback_form") instanceof FeedbackFormFragment);

        AppRun.installApp(main, new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), "market");
        call(bridge, "sendHeaderData", ratingPage);
        AppRun.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveResponse).performClick();
        assertEquals("market://details?id=com.dalrotia.merci.hf", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void dxTripPagePostsTheRetrieveWithTheChannelHeader() throws Exception {
        MainActivity main = AppRun.startMain();
        // A site whose trip pages run on Dx.
        AppController.extraParams.put("dxMobileWeb", "MYTRIPS");
        AppRun.findTrip(main, "DRK4P7", "SMITH");
        AppController.extraParams.remove("dxMobileWeb");
        assertTrue(String.valueOf(container(main)), container(main) instanceof DxWebFragment);

        WebView web = container(main).getView().findViewById(R.id.customWebView);
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        WebResourceResponse page;
        try {
            // The WebView's part: it asks the page's client for the posted page, and the client posts it itself.
            page = shadowOf(web).getWebViewClient()
                    .shouldInterceptRequest(web, "http://localhost:8089/plnext/MERCIDX/Override.action?");
        } finally {
            System.setOut(out);
        }
        assertTrue(sent.toString(), sent.toString().contains("RetrievePNR CHANNEL=MRCVA"));
        String html = new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("DRK4P7") && html.contains("JOHN SMITH"));
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a Dx page as the app's Dx flows do, and returns the bridge object its page script calls. */
    private static Object openDxBridge(MainActivity main) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("REQ_URL", "http://localhost:8089/plnext/dx");
        params.put("REQ_PARAMS", new HashMap<String, String>());
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("PARAMS", params);
        DxWebFragment dx = new DxWebFragment();
        dx.setArguments(args);
        NavigationHelper.replaceFragment(main, dx, R.id.container, true, true);
        AppRun.settle(500);
        return shadowOf((WebView) dx.getView().findViewById(R.id.customWebView))
                .getJavascriptInterface("nativeAppCommunication");
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        throw new AssertionError("the bridge has no " + name);
    }
}
