package com.dalrotia.merci.app;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Check-in (J8), boarding passes (J9), flight status (J10) and the flight schedule (J11). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInFlightsTest {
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
    public void explore() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.screenshot(main, "home");
        AppController.extraParams.put("checkinType", "SSCI");
        AppRun.tap(main.getWindow().getDecorView(), "Check in");
        AppRun.settle(1000);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        AppRun.screenshot(main, "checkin");
        System.out.println("SHOWN " + shown);
        main.onBackPressed();
        AppRun.settle(500);
        AppRun.tap(main.getWindow().getDecorView(), "Flight status");
        AppRun.settle(1000);
        System.out.println("SHOWN " + main.getSupportFragmentManager().findFragmentById(R.id.container));
        AppRun.screenshot(main, "flifo");
    }
}
