package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotia.merci.app.boardingpass.adapter.BoardingPassAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassObjectListener;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.boardingpass.model.ProcessBoardingPassTask;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;

/**
 * Lists the boarding passes of flights already flown (the "past flights" tab), built from the
 * stored SSCI boarding passes. A tap opens the pass detail.
 */
public class PreviousBoardingPassFragment extends Fragment
        implements BoardingPassObjectListener, OnBoardingPassClicked {
    private Context context;
    private RecyclerView previousFlightsList;
    private LinearLayout emptyLayout;
    private ProgressBar loadingBar;

    public PreviousBoardingPassFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_previous_bpass, container, false);
        context = getContext();
        previousFlightsList = view.findViewById(R.id.previousFlightList);
        emptyLayout = view.findViewById(R.id.empty_bpass_previous);
        loadingBar = view.findViewById(R.id.previousLoadingBar);
        FontLoader textResolver = new FontLoader();
        MerciUtilities.setStyledText(textResolver.getFontStyle("emptyStatePrimaryText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_boarding_pass_message", context), null,
                (TextView) view.findViewById(R.id.emptyPreviousBoardingPassText));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new ProcessBoardingPassTask(false, false, PreviousBoardingPassFragment.this,
                        getArguments(), context).execute();
            }
        });
    }

    @Override
    public void onBoardingObjectSetHeader(Boolean isUpcomingBoardingPass) {
        // Past passes are never opened from a trip page, so there is no header to set.
    }

    @Override
    public void onBoardingObjectProcessingCompleted(ArrayList<FlightID> flightIds, boolean isUpcomingBoardingPass,
                                                    String boardingPassJson) {
        if (!isAdded()) {
            return;
        }
        BoardingPassAdapter adapter = new BoardingPassAdapter(context, flightIds);
        adapter.setClickListener(this);
        previousFlightsList.setLayoutManager(new LinearLayoutManager(context));
        previousFlightsList.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onBoardingObjectProcessingError(Boolean isUpcomingBoardingPass) {
        if (isAdded()) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardClicked(FlightID flightID) {
        Fragment detailFragment = new BoardingPassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flightID", flightID);
        detailFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_out_left, R.anim.slide_in_left)
                .replace(R.id.container, detailFragment)
                .commit();
    }
}
