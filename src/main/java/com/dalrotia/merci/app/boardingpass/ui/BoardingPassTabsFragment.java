/*
 * Shows boarding passes in two swipeable tabs, upcoming flights first and past flights second,
 * inside the host MainActivity. onCreateView inflates the layout, creates the helpers and finds
 * the pager and tab strip. onStart then sets the activity header, builds the pager adapter, links
 * the tabs to it and styles the first tab as active. A tab listener is attached only between
 * onResume and onPause, and it restyles tabs and moves the pager. onStop hands the toolbar back to
 * the activity.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.List;

public class BoardingPassTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "a";
    ViewPager pager;
    TabLayout tabLayout;

    FontLoader textResolver;
    AppCache tracker;
    /**
     * Captured in onCreateView and used later by setupHeader, so onStart depends on onCreateView
     * having run first.
     */
    private Context context;
    MerciUtilities styleHelper;

    public BoardingPassTabsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_boarding_pass, container, false);
        context = getContext();
        textResolver=new FontLoader();
        styleHelper = new MerciUtilities();
        tracker = new AppCache(context);
        bindViews(view);
        return view;
    }

    /**
     * Both ids must exist in the inflated layout, or the first use of pager or tabLayout in
     * onStart throws.
     */
    private void bindViews(View view){
        pager = (ViewPager) view.findViewById(R.id.tripViewPager);
        tabLayout=(TabLayout)view.findViewById(R.id.tripTabLayout);
    }

    @Override
    public void onStart() {
        // The adapter is set before setupWithViewPager, because that call creates one tab per
        // adapter page and takes each tab's text from getPageTitle.
        setupHeader();
        setupViewPager(pager);
        tabLayout.setupWithViewPager(pager);
        // Tabs at index 0 and 1 exist only because setupViewPager added exactly two pages.
        tabLayout.getTabAt(0).setCustomView(createTabView(tabLayout, 0));
        tabLayout.getTabAt(1).setCustomView(createTabView(tabLayout, 1));
        // The first tab is styled here by hand, because the selection listener is not registered
        // until onResume and so reports no selection now.
        MerciUtilities.applyTextStyle(textResolver.getFontStyle("tabActiveText"), (TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabTitle));
        ((TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(getContext(), R.color.tabActiveText));
        ((TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(getContext(), R.color.tabInactiveText));
        // Every start returns the pager to the upcoming-flights page.
        pager.setCurrentItem(0);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This listener is added here and removed in onPause(), so tab callbacks arrive only between
        // those two points.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        tabLayout.removeOnTabSelectedListener(this);
    }

    /**
     * Reselecting a tab leaves the page and its styling unchanged.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setupHeader() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        MainActivity mainActivity = (MainActivity)this.getActivity();
        mainActivity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
        mainActivity.getTitleLogo().setVisibility(View.GONE);
        mainActivity.getScreenTitle().setVisibility(View.VISIBLE);
        MerciUtilities.setStyledText(textResolver.getFontStyle("pageHeaderText"),
                context.getString(R.string.tx_merciapps_label_boarding_passes),
                context.getString(R.string.tx_merciapps_label_boarding_passes),mainActivity.getScreenTitle());
        SnackbarHelper.setHeaderColor((AppCompatActivity) this.getActivity(), R.color.pageHeaderBackground, context);
        setDrawerNavigation(mainActivity);
    }


    /**
     * The navigation icon set in setupHeader opens the drawer from the start edge.
     */
    private void setDrawerNavigation(MainActivity mainActivity) {
        mainActivity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Child fragments use this fragment's own manager, so the pages are nested inside it. The
     * order of addFragment calls fixes the tab indices: 0 is upcoming and 1 is previous.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        Fragment upcomingBPassFragment = new UpcomingBoardingPassFragment();
        Bundle bundle = new Bundle();
        // False tells UpcomingBoardingPassFragment not to replace the header when its list loads,
        // so this fragment's header stays.
        bundle.putBoolean("isFromTripPage", false) ;
        upcomingBPassFragment.setArguments(bundle);

        adapter.addFragment(upcomingBPassFragment, AppUtils.translate("tx_merciapps_upcoming_flights"));
        adapter.addFragment(new PreviousBoardingPassFragment(), AppUtils.translate("tx_merciapps_past_flights"));
        viewPager.setAdapter(adapter);
    }

    /**
     * The index selects from a two-entry title array, so any value other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException. tabLayout is passed only for layout parameters; the view is
     * not attached to it.
     */
    public View createTabView(TabLayout tabLayout, int index) {

        String tabTitles[] = new String[] {AppUtils.translate("tx_merciapps_upcoming_flights"), AppUtils.translate("tx_merciapps_past_flights")};
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, tabLayout, false);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTitle);
        tabTextView.setText(tabTitles[index]);
        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step when the tab is chosen by tapping rather than swiping.
        pager.setCurrentItem(tab.getPosition());
        MerciUtilities.applyTextStyle(textResolver.getFontStyle("tabActiveText"),(TextView)tab.getCustomView().findViewById(R.id.tabTitle));
        ((TextView)tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(getContext(), R.color.tabActiveText));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Uses the "tabInActiveText" style key and the inactive color to revert the tab that lost
        // selection.
        MerciUtilities.applyTextStyle(textResolver.getFontStyle("tabInActiveText"),(TextView)tab.getCustomView().findViewById(R.id.tabTitle));
        ((TextView)tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(ContextCompat.getColor(getContext(), R.color.tabInactiveText));
    }
    @Override
    public void onStop(){
        MainActivity activity  = (MainActivity)this.getActivity();
        // The activity's toolbar is reconfigured before super.onStop() runs.
        activity.configureToolbar();
        super.onStop();
    }

   
    /**
     * Holds two parallel lists: index i of fragments is titled by index i of titles. addFragment
     * keeps them the same length, and both must be filled before the adapter is given to the
     * pager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Returns the prebuilt instance. FragmentPagerAdapter calls this only when the manager
         * holds no fragment yet for that position.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position at or beyond the list size throws IndexOutOfBoundsException.
            return titles.get(position);
        }
    }
}
