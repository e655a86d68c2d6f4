package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.locale.LocaleSelectionFragment;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a phone runs it: the launcher, the country and language choice on a first launch, the
 * splash, then the main screen with home and the drawer. `mvn test -Dtest=AppStartTest` saves each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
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
    public void firstLaunchChoosesCountryThenSplashOpensHome() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.settle(300);
        FragmentManager fragments = launch.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.launchContainer) instanceof LocaleSelectionFragment);
        AppRun.screenshot(launch, "country-and-language");

        launch.findViewById(R.id.selectCountryContainer).performClick();
        AppRun.settle(300);
        DialogFragment list = (DialogFragment) fragments.findFragmentByTag("selection_list");
        View listView = list.getDialog().getWindow().getDecorView();
        AppRun.screenshot(launch, "country-list");
        ((EditText) listView.findViewById(R.id.autocomplete_input)).setText("fra");
        AppRun.settle(300);
        AppRun.tap(listView, "France");
        AppRun.settle(300);
        assertEquals("France", ((TextView) launch.findViewById(R.id.country_name)).getText().toString());
        AppRun.screenshot(launch, "country-chosen");
        AppRun.tap(launch.getWindow().getDecorView(), "Confirm");
        AppRun.settle(300);

        assertEquals("FR", AppController.countryCode);
        assertTrue(new AppCache(launch).isSelectionScreenShown());
        assertTrue(fragments.findFragmentById(R.id.launchContainer) instanceof SplashFragment);
        AppRun.screenshot(launch, "splash");

        AppRun.settle(2500);
        MainActivity main = AppRun.follow(launch, MainActivity.class).get();
        AppRun.settle(1000);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(home), home instanceof HomeFragment);
        AppRun.screenshot(main, "home");
    }

    @Test
    public void laterLaunchSkipsTheChoice() throws Exception {
        MainActivity main = AppRun.startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
