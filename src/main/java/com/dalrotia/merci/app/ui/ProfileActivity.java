/*
 * Shows the user's profile screen. On creation it decodes the cached profile list from JSON and
 * loads either the edit fragment or the profile view fragment into one container. While resumed it
 * registers itself in ListenerRegistry under its tag and adds the FORCE_LOGOUT data key. When that
 * key reaches the byte-array write callback, it starts MainActivity. On pause it removes the
 * registration.
 */
package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import timber.log.Timber;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;
import com.dalrotia.merci.app.NavigationHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity implements PreferenceWriter {
    private static final String TAG;
    
    Analytics sessionManager = Analytics.getInstance();

    static{
        TAG = "ProfileActivity";
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        SnackbarHelper.setStatusBarColor(getWindow(),R.color.primaryColor);

        // Gson yields null for a null or empty cached string, which leads to the edit form. A
        // cached "[]" gives a non-null empty list, so the profile view is shown even though no
        // profile exists.
        ArrayList<BookingForm> forms = (ArrayList) new Gson()
                .fromJson(AppCache.getInstance(this).getUserProfiles(),new TypeToken<ArrayList<BookingForm>>(){}.getType());

        // Without stored data the edit form is shown, otherwise the profile view
        if (forms==null) {
            NavigationHelper.replaceFragment(this, new EditProfileFragment(), R.id.editProfileContainer, false, false);
        }else {
            NavigationHelper.replaceFragment(this, new ProfileActivityFragment(), R.id.editProfileContainer, false, false);
        }

        sessionManager.initializeWithKey(this, null);
    }


    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.initialize((Context) this);

        /*Deregister with list*/

        if (ListenerRegistry.hasListener(TAG)) {
            // A failed deregistration is only logged, so the rest of onPause still completes.
            try {
                ListenerRegistry.unregisterListener(TAG);
            } catch (DataTrickleException e) {
                    Timber.e(e, Log.getStackTraceString(e));
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionManager.trackActivity(this);

        try {
            // Registration happens only when no listener already holds this tag. The data key is
            // added on every resume either way.
            if (!ListenerRegistry.hasListener(TAG))
                ListenerRegistry.registerListener(TAG, this);

            ListenerRegistry.addDataKey(TAG,"FORCE_LOGOUT");

        } catch(DataTrickleException e) {
            Timber.e(e, Log.getStackTraceString(e));
        }
    }

    @Override
    public void write(String s, byte[] o) {

        // Only the FORCE_LOGOUT key has an action. The byte payload is ignored, and any other key
        // does nothing.
        switch(s){
            case "FORCE_LOGOUT":
                // Opens MainActivity with the FORCE_LOGOUT_USER extra set to null, starting from
                // the application context rather than this activity.
                NavigationHelper.startActivityWithExtra(
                        "FORCE_LOGOUT_USER",
                        null,
                        getApplicationContext(),
                        MainActivity.class,
                        true
                );
                break;
        }


    }

    @Override
    public void write(String key, String data) {/*Do nothing**/}

}
