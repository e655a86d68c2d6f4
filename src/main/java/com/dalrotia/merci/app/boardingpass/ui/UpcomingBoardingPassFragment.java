/*
 * Lists upcoming boarding passes and reacts to background work. After binding its views, it loads
 * a background image on a worker thread and posts a ProcessBoardingPassTask from onStart. The task
 * reports back through three callbacks: success stores the session key and flight list and shows
 * them, an error shows the empty state, and a header request swaps in a back-navigation header. In
 * onResume the fragment registers in ListenerRegistry for "IMAGES_LOADED" and starts
 * ImagesAtDestinationService. When the images arrive, write reloads the drawable map and refreshes
 * the list. Tapping a card opens the detail screen.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import timber.log.Timber;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.boardingpass.adapter.BoardingPassAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassObjectListener;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.boardingpass.model.ProcessBoardingPassTask;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.service.ImagesAtDestinationService;
import com.dalrotia.merci.app.storage2.DrawableResolver;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingBoardingPassFragment extends Fragment
        implements BoardingPassObjectListener, OnBoardingPassClicked, PreferenceWriter {
    private static final String TAG = "UpcomingBoardingPassFragment";
    /**
     * Filled by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.upcomingFlightList)
    RecyclerView upcomingFlightsList;
    public Context context;
    @BindView(R.id.empty_bpass_upcoming)
    LinearLayout emptyTripLayout;
    @BindView(R.id.emptyBoardingPassText)
    TextView emptyBoardingPassText;
    @BindView(R.id.emptyBoardingPassTextHelper)
    TextView emptyBoardingPassTextHelper;
    @BindView(R.id.loadingBar)
    ProgressBar loadingBar;
    FontLoader textResolver;

    /**
     * Read from the arguments in processBoardingPasses and false when there are none. It decides
     * whether the header is replaced and is passed to getArrivalCountryPairs.
     */
    boolean fromTripPage;
    /**
     * Assigned only by a successful processing result.
     */
    private ArrayList<FlightID> flightIds;
    private BoardingPassAdapter adapter;
    /**
     * Supplied by the completed task and passed to getArrivalCountryPairs when images are
     * requested.
     */
    private String sessionKey;
    /**
     * Provides the fragment manager in onCardClicked.
     */
    private AppCompatActivity activity;

    public UpcomingBoardingPassFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upcoming_bpass, container, false);
        // Binding must come before setEmptyStateTexts, which writes into the bound text views.
        ButterKnife.bind(this, view);
        context = getContext();
        textResolver = new FontLoader();
        setEmptyStateTexts();
        activity = (AppCompatActivity) getActivity();
        loadBackgroundImage();
        return view;

    }

    /* Loads the background image off the main thread and applies it once ready. */
    private void loadBackgroundImage() {
        // The image lookup runs off the UI thread, and the view is touched only inside
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable img = SnackbarHelper.getBackgroundDrawable(getActivity(), context);
                // This check runs after the lookup, not before it, so the result is dropped if isAdded()
                // became false while the lookup ran.
                if (!UpcomingBoardingPassFragment.this.isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // A null image leaves the list's current background in place.
                        if (img != null) {
                            upcomingFlightsList.setBackground(img);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The Handler is bound to the thread's Looper (the main thread here), so processing starts
        // on a later message-loop turn, after onStart has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                processBoardingPasses();
            }
        });
    }

    private void setEmptyStateTexts() {
        MerciUtilities.setStyledText(textResolver.getFontStyle("emptyStatePrimaryText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_boarding_pass_upcoming_flights", context), null, emptyBoardingPassText);
        MerciUtilities.setStyledText(textResolver.getFontStyle("emptyStateSecondaryText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_boarding_pass_message", context), null, emptyBoardingPassTextHelper);
    }

    /**
     * Results come back through this fragment's BoardingPassObjectListener callbacks. The flag is
     * re-read on each start, and with no arguments it keeps its prior value.
     */
    private void processBoardingPasses() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            fromTripPage = bundle.getBoolean("isFromTripPage");
        }
        new ProcessBoardingPassTask(fromTripPage, true,
                this, this.getArguments(), context).execute();

    }

    /**
     * Replaces the host's header with a back icon and the boarding passes title. It also sets a
     * fixed top margin of 170 pixels on the list and routes the navigation click to back.
     */
    private void setupHeader() {
        MainActivity mainActivity = (MainActivity) this.getActivity();
        mainActivity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_back));
        mainActivity.getTitleLogo().setVisibility(View.GONE);
        mainActivity.getScreenTitle().setVisibility(View.VISIBLE);
        MerciUtilities.setStyledText(textResolver.getFontStyle("pageHeaderText"),
                AppUtils.translate("tx_merciapps_label_boarding_passes"),
                AppUtils.translate("tx_merciapps_label_boarding_passes"), mainActivity.getScreenTitle());
        SnackbarHelper.setHeaderColor((AppCompatActivity) this.getActivity(), R.color.pageHeaderBackground, context);
        ViewGroup.MarginLayoutParams upcomingFlightsListParams = (ViewGroup.MarginLayoutParams) upcomingFlightsList.getLayoutParams();
        upcomingFlightsListParams.setMargins(0, 170, 0, 0);
        upcomingFlightsList.setLayoutParams(upcomingFlightsListParams);
        setBackNavigation(mainActivity);
    }

    private void setBackNavigation(final MainActivity mainActivity) {
        mainActivity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                mainActivity.onBackPressed();
            }
        });
    }

    /**
     * A new adapter is built on each successful result, and its card clicks route to
     * onCardClicked.
     */
    private void showFlightList() {
        adapter = new BoardingPassAdapter(context, flightIds);
        adapter.setClickListener(this);
        upcomingFlightsList.setLayoutManager(new LinearLayoutManager(context));
        upcomingFlightsList.setAdapter(adapter);
        // The header is replaced only for lists opened from the trip page.
        if (fromTripPage && isAdded()) {
            setupHeader();
        }
        // When isAdded() is false, the empty and loading views keep their current visibility.
        if (isAdded()) {
            emptyTripLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            }
    }
    /**
     * The detail fragment receives the FlightID as the "flightID" parcelable. addToBackStack lets
     * back return here. The four animations are enter, exit, pop-enter and pop-exit, in that
     * order.
     */
    @Override
    public void onCardClicked(FlightID mFlightID) {
        Fragment boardingPassDetailFragment = new BoardingPassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flightID", mFlightID);
        boardingPassDetailFragment.setArguments(bundle);
        FragmentTransaction manager = activity.getSupportFragmentManager().beginTransaction();
        manager.addToBackStack((String) null);
        manager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                R.anim.slide_out_left, R.anim.slide_in_left);
        manager.replace(R.id.container, boardingPassDetailFragment).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume(), which registers under the same TAG.
        if (ListenerRegistry.hasListener(TAG)) {
            try {
                ListenerRegistry.unregisterListener(TAG);
            } catch (DataTrickleException e) {
                Timber.v(e, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The listener is registered once, but the "IMAGES_LOADED" key is added again on every
            // resume.
            if (ListenerRegistry.hasListener(TAG) == false) {
                ListenerRegistry.registerListener(TAG, this);
            }
            ListenerRegistry.addDataKey(TAG, "IMAGES_LOADED");
        } catch (DataTrickleException e) {
            Timber.v(e, Log.getStackTraceString(e));
        }
        // Asks the service for images matching the arrival pairs derived from the current session
        // key and flag.
        Intent intent = new Intent((Context) context, ImagesAtDestinationService.class);
        intent.putStringArrayListExtra("imagesRequested",
                MerciUtilities.getArrivalCountryPairs(sessionKey, fromTripPage));
        context.startService(intent);

    }

    /* Refreshes the list once the destination images have been stored. */
    @Override
    public void write(String key, byte[] value) {

        // Only "IMAGES_LOADED" is handled; any other key is ignored.
        switch (key) {
            case "IMAGES_LOADED":
                if (context != null) {
                    // A null map leaves the resolver's existing drawable map unchanged.
                    HashMap<String, String> setDrawableMap = MerciUtilities.loadStoredMap(context);
                    if (setDrawableMap != null) {
                        DrawableResolver.getInstance().setDrawableMap(setDrawableMap);
                    }
                    // The adapter is null until the first successful load, so an early
                    // notification just updates the map.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void write(String key, String value) {
        // The key is ignored and the value is logged at error level.
        Timber.e(value);

    }

    @Override
    public void onBoardingObjectProcessingError(Boolean err) {
        // Shows the empty state and hides the loading bar, but only while the fragment is
        // attached.
        if (err && isAdded()) {
            emptyTripLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flightIDs, boolean isSuccess, String s) {
        // On failure nothing changes: the previous list and loading state stay as they are.
        if (isSuccess) {
            sessionKey = s;
            this.flightIds = flightIDs;
            showFlightList();
        }

    }

    @Override
    public void onBoardingObjectSetHeader(Boolean setHeader) {
        // The header is replaced only when both setHeader and isAdded() hold.
        if (setHeader && isAdded()) {
            setupHeader();
        }
    }
}
