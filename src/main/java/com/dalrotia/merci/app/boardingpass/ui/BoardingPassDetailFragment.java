package com.dalrotia.merci.app.boardingpass.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.boardingpass.BoardingPassBinder;
import com.dalrotia.merci.app.boardingpass.BoardingPassDetailCallback;
import com.dalrotia.merci.app.boardingpass.DetailRenderer;
import com.dalrotia.merci.app.boardingpass.adapter.CardPagerAdapter;
import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the boarding passes of one flight, one card per passenger, in a pager. The flight comes
 * in the arguments under "flightID" and reaches render through the detail chain that
 * BoardingPassBinder installs.
 */
public class BoardingPassDetailFragment extends Fragment implements DetailRenderer {

    public BoardingPassDetailCallback detailCallback;
    private ViewPager cardPager;

    public BoardingPassDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_pass_detail, container, false);
        cardPager = view.findViewById(R.id.boardingPassPager);
        BoardingPassBinder.INSTANCE.bind(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            BoardingPassDetailCommon detailCommon = new BoardingPassDetailCommon();
            detailCommon.setFlightID((FlightID) arguments.getParcelable("flightID"));
            detailCallback.onDetailLoaded(detailCommon);
        }
        return view;
    }

    /**
     * Builds one card per passenger of the flight; a flight without passengers shows an empty pager.
     */
    @Override
    public void render(BoardingPassDetailCommon detailCommon) {
        List<BoardingPassCard> cards = new ArrayList<>();
        FlightID flightID = detailCommon.getFlightID();
        if (flightID != null && flightID.getPaxID() != null) {
            for (PaxID pax : flightID.getPaxID()) {
                BoardingPassCard card = new BoardingPassCard(getContext());
                card.bindPax(pax);
                cards.add(card);
            }
        }
        cardPager.setAdapter(new CardPagerAdapter(cards));
    }
}
