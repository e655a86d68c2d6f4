package com.dalrotia.merci.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: the stand-in airline server on this machine, the main looper driven the way a phone drives
 * it (with the time that passes), the activity that the app starts next, and a screenshot of what shows.
 */
final class AppRun {
    static final int PORT = 8089;
    private static int shots;

    private AppRun() {
    }

    static AirlineServer startServer() throws Exception {
        AirlineServer server = new AirlineServer();
        server.start(PORT);
        return server;
    }

    /**
     * A later launch, as the user makes it: the launcher (the country and language were chosen before), the
     * splash, then the main screen with home.
     */
    static MainActivity startMain() throws Exception {
        online();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        new AppCache(launch).markSelectionScreenShown();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle(2500);
        MainActivity main = follow(launch, MainActivity.class).get();
        settle(1000);
        return main;
    }

    /** From home: My trips, then "Find your trip" with the booking reference and last name. */
    static void findTrip(MainActivity main, String ref, String lastName) throws Exception {
        tap(main.getWindow().getDecorView(), "My trips");
        settle(2000);
        tap(main.getWindow().getDecorView(), "Find your trip");
        settle(500);
        View form = ((DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.addTripRefInput)).setText(ref);
        ((EditText) form.findViewById(R.id.addTripLNameInput)).setText(lastName);
        form.findViewById(R.id.addTripDialogButton).performClick();
        settle(3000);
    }

    /** The phone is online: the system holds its sticky connectivity broadcast for each receiver that registers. */
    static void online() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Lets time pass on the main looper while the app's network and background threads answer, and runs the
     * services that the app starts, as the system would.
     */
    static void settle(long millis) throws Exception {
        long step = 50;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            runStartedServices();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Starts the activity that {@code from} asked Android to start, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Another app on the phone that opens links of this scheme. */
    static void installApp(Activity main, ComponentName app, String scheme) {
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme(scheme);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, links);
    }

    /** Taps the view that shows {@code text} (or its nearest clickable parent), as a finger would. */
    static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window and saves it as target/screens/NN-name.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
