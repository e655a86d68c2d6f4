package com.dalrotia.merci.app.trips.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My trips" screen: the upcoming and previous trip lists as two tabs over a ViewPager. It holds
 * the trip list JSON the two pages share, and tells them to reload when the stored list has
 * changed while the screen was away (a trip added or refreshed elsewhere).
 */
public class TripsFragment extends Fragment {

    /**
     * Set when a trip action leaves this screen for a web flow; the web page reads it to decide
     * where its back navigation goes.
     */
    public static boolean isActive;

    /** The pages reload their lists when told that the shared trip list has changed. */
    public interface TripLoadListener {
        void onRefreshComplete();
    }

    private final List<TripLoadListener> refreshListeners = new ArrayList<>();
    private String tripList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trips, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.tripViewPager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tripTabLayout);

        refreshListeners.clear();
        tripList = AppCache.getInstance(getContext()).getTripList();

        TripPagerAdapter adapter = new TripPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new UpcomingTripFragment(), AppUtils.translate("tx_merciapps_upcoming_flights"));
        adapter.addFragment(new PreviousTripsFragment(), AppUtils.translate("tx_merciapps_past_flights"));
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        return view;
    }

    /** The title logo would lie over the first row, so it is hidden here and brought back on leaving. */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).getTitleLogo().setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).configureToolbar();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        String storedTrips = AppCache.getInstance(getContext()).getTripList();
        if (!TextUtils.equals(storedTrips, tripList)) {
            tripList = storedTrips;
            for (TripLoadListener listener : refreshListeners) {
                listener.onRefreshComplete();
            }
        }
    }

    public void addRefreshListener(TripLoadListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public String getTripList() {
        return tripList;
    }

    public void setTripList(String tripList) {
        this.tripList = tripList;
    }

    private static class TripPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TripPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
