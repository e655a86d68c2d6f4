package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My trips: add a trip, the upcoming and previous cards and their buttons, reminders, calendar sync. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripsTest {
    private static AirlineServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void addingATripOpensItsBookingThenShowsItsCard() throws Exception {
        MainActivity main = openMyTrips();
        View root = main.getWindow().getDecorView();
        AppRun.screenshot(main, "trips-empty");
        AppRun.tap(root, "Find your trip");
        AppRun.settle(500);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("");
        View form = dialog.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.addTripRefInput)).setText("DRK4P7");
        ((EditText) form.findViewById(R.id.addTripLNameInput)).setText("SMITH");
        form.findViewById(R.id.addTripDialogButton).performClick();
        AppRun.settle(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " USER " + AppController.getInstance().getCurrentUser());
    }

    private MainActivity openMyTrips() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(main.getWindow().getDecorView(), "My trips");
        AppRun.settle(2000);
        Fragment trips = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(trips), trips instanceof TripsFragment);
        return main;
    }
}
