/*
 * Placeholder page for when there is no trip; it only inflates the fragment_no_trip layout and
 * keeps no arguments or state.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.R;

public class NoTripFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_trip, container, false);
    }
}
