/*
 * Runs the passenger-and-cabin picker dialog and sends the chosen passenger types, passenger extra
 * info and cabin class back to the fragment that opened it. newInstance packs the inputs into the
 * argument bundle, onCreate reads them and parses the passenger-type restrictions, and
 * onCreateView builds the pager, tabs and buttons. The two pages never call each other: each
 * reports to this dialog, which passes cabin choices on to the passenger page and passenger
 * changes on to the cabin page. State is shared through static fields: the header TextViews
 * written by setHeaderLabels, PaxTypeFragment.sharedPaxTypes and
 * CabinClassFragment.selectedCabinClass, the last two read when Done is pressed.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.callbacks.PassengerSelectionListener;
import com.dalrotia.merci.app.search.SearchRestrictions;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SpecialPaxTypeObject;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the PassengerSelectionListener for both pages, so every cross-page update goes through
 * the callbacks below.
 */
public class PaxCabinDialogFragment extends DialogFragment implements PassengerSelectionListener {
    private static final String TAG = "e";


    /**
     * The only TAB_TYPE value that opens on a page other than the passenger page.
     */
    private static final String TAB_TYPE_CABIN = "CABIN_SELECTION";
    /**
     * Static so setHeaderLabels can reach them without an instance; they point at the views of the
     * most recently created dialog.
     */
    public static TextView paxNumberText;
    public static TextView cabinTypeText;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView closeButton;
    ImageView doneButton;
    ImageView cabinTextIcon;
    Bundle arguments;
    int selectedTab = 0;
    CabinClassObject cabinClass;
    ArrayList<String> dealCabinClasses = new ArrayList<>();
    private Context context;
    private PaxCabinPagerAdapter pagerAdapter;
    private FrameLayout container;
    private FontLoader textProvider;
    private HashMap<String, ArrayList<String>> paxTypeRestrictions = new HashMap<>();
    /**
     * Static and set in newInstance; loadCabinClasses reads it to choose where the cabin list
     * comes from.
     */
    private static String appType;
    /**
     * Pager position of the cabin page; onPaxTypesSelected forwards only when the adapter holds
     * more pages than this index.
     */
    private static int cabinTabIndex = 1;
    /**
     * Pager position of the passenger page, set to 0 in setupPager and used to find the
     * PaxTypeFragment.
     */
    private static int currentTabIndex;

    public static PaxCabinDialogFragment newInstance(String tabType, String appConfigType, ArrayList<PaxTypeObject> paxTypeList, int minAdultPaxCount, int maxTotalPaxCount, ArrayList<PaxExtraInfo> paxExtraInfoObject, CabinClassObject cabinClassObject, ArrayList<String> dealCabinClasses) {
        appType = appConfigType;
        PaxCabinDialogFragment paxCabinDialogFragment = new PaxCabinDialogFragment();
        Bundle args = new Bundle();
        args.putString("TAB_TYPE", tabType);
        args.putStringArrayList("DEAL_CABIN_CLASSES", dealCabinClasses);
        args.putParcelableArrayList("PAX_TYPE_OBJECT", paxTypeList);
        args.putInt("MIN_ADT_PAX_COUNT", minAdultPaxCount);
        args.putInt("MAX_TOTAL_PAX_COUNT", maxTotalPaxCount);
        args.putParcelableArrayList("PAX_EXTRA_INFO_OBJ", paxExtraInfoObject);
        args.putParcelable("CABIN_CLASS_OBJ", cabinClassObject);
        paxCabinDialogFragment.setArguments(args);
        return paxCabinDialogFragment;
    }

    /**
     * Either label may be null to leave it as it is; PaxTypeFragment passes a null cabin type when
     * it updates only the passenger total.
     */
    public static void setHeaderLabels(String paxNumber, String cabinType) {
        if (paxNumber != null) {
            MerciUtilities.setStyledText(new FontLoader().getFontStyle("label"), paxNumber, null, paxNumberText);
        }
        if (cabinType != null) {
            MerciUtilities.setStyledText(new FontLoader().getFontStyle("label"), cabinType, null, cabinTypeText);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SnackbarHelper.applyStatusBarColor(getDialog().getWindow(), R.color.primaryColor);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the theme is already set when the dialog window is
        // built.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
        arguments = getArguments();
        context = getContext();
        if (arguments != null) {
            String tabType = arguments.getString("TAB_TYPE");
            // Any TAB_TYPE other than CABIN_SELECTION keeps selectedTab at 0, so the dialog opens
            // on the passenger page.
            switch (tabType) {
                case TAB_TYPE_CABIN:
                    selectedTab = 1;
                    break;
            }
            // If no cabin class was passed, cabinClass stays null and goes to the restriction
            // helpers and the cabin page as null.
            if (getArguments().getParcelable("CABIN_CLASS_OBJ") != null) {
                cabinClass = getArguments().getParcelable("CABIN_CLASS_OBJ");
            }
            dealCabinClasses = arguments.getStringArrayList("DEAL_CABIN_CLASSES");
        }
        // The restriction map is built once here and then shared by setupPager and every callback
        // that re-checks restrictions.
        String paxRestrictions = MerciUtilities.resolveLocalizedString("paxTypeRestriction", context);
        paxTypeRestrictions = MerciUtilities.parseCabinRestrictions(paxRestrictions);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pax_cabin_dialog, container);
        closeButton = view.findViewById(R.id.pc_dialog_close_button);
        doneButton = view.findViewById(R.id.pc_dialog_done);
        paxNumberText = view.findViewById(R.id.pc_dialog_toolbar_pax_number);
        cabinTypeText = view.findViewById(R.id.pc_dialog_toolbar_cabin_type);
        cabinTextIcon = view.findViewById(R.id.pc_dialog_toolbar_cabin_text);
        viewPager = view.findViewById(R.id.pc_view_pager);
        this.container = view.findViewById(R.id.pax_cabin_container);
        textProvider = new FontLoader();
        // Order matters: the adapter must exist before setupWithViewPager creates tabs from its
        // pages, and setupTabs and highlightTab need those tabs to style them.
        setupPager(viewPager);
        tabLayout = view.findViewById(R.id.pc_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        viewPager.setCurrentItem(selectedTab);
        highlightTab(selectedTab);
        // The selected tab gets full opacity and the active text style, while unselected tabs drop
        // to half opacity with the inactive style.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MerciUtilities.applyTextStyle(textProvider.getFontStyle("tabActiveText"), tab.getCustomView().findViewById(R.id.tabTitle));
                tab.getCustomView().setAlpha((float) 1.0);
                ((TextView) tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.tabActiveText));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MerciUtilities.applyTextStyle(textProvider.getFontStyle("tabInActiveText"), tab.getCustomView().findViewById(R.id.tabTitle));
                tab.getCustomView().setAlpha((float) 0.5);
                ((TextView) tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.tabInactiveText));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-infant types whose allowedForPrimary is a true string count as
                // passengers who can hold an infant. Example: 2 ADT (allowed), 1 CHD (not
                // allowed), 3 INF gives totalSelectedPax 2 and infantCount 3, so the error is
                // shown.
                int totalSelectedPax = 0;
                int infantCount = 0;
                // sharedPaxTypes is written by the passenger page; if it is null, both counts stay
                // 0 and the result is sent.
                if (PaxTypeFragment.sharedPaxTypes != null) {
                    for (PaxTypeObject paxType : PaxTypeFragment.sharedPaxTypes) {
                        if (!paxType.getPaxType().equals("INF")) {
                            if (MerciUtilities.isTrueString(paxType.getAllowedForPrimary())) {
                                totalSelectedPax = totalSelectedPax + MerciUtilities.parseIntOrZero(paxType.getPaxTypeCount());
                            }
                        }
                        if (paxType.getPaxType().equals("INF")) {
                            infantCount = infantCount + MerciUtilities.parseIntOrZero(paxType.getPaxTypeCount());
                        }
                    }
                }
                // More infants than primary passengers able to carry them
                if (totalSelectedPax < infantCount) {
                    try {
                        // The message comes from the cached errors JSON for the current language,
                        // under code 5121. If parsing fails, the error is only logged, no message
                        // appears and the dialog stays open.
                        JSONObject offLineErrors = new JSONObject(AppCache.getErrorsJson(AppController.languageCode, context));
                        String infantErrorMsg = offLineErrors.getJSONObject("5121").getString("localizedMessage");
                        ArrayList<String> errors = new ArrayList<>(Collections.singletonList(infantErrorMsg));
                        com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar(v, errors);
                    } catch (JSONException e) {
                        timber.log.Timber.v(e, e.toString());
                    }
                } else {
                    // The result goes straight to the target fragment's onActivityResult with
                    // RESULT_OK, so whoever shows the dialog must set a target fragment and
                    // request code.
                    Intent intent = new Intent();
                    intent.putExtra("PAX_TYPE_OBJECT", PaxTypeFragment.sharedPaxTypes);
                    intent.putExtra("PAX_EXTRA_INFO_OBJ", SearchRestrictions.instance.getPaxExtraInfos());
                    // The cabin class comes from the cabin page's static selection, not from the
                    // cabinClass field of this dialog.
                    intent.putExtra("CABIN_CLASS_OBJ", CabinClassFragment.selectedCabinClass);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getDialog().dismiss();
                }

            }
        });
        return view;
    }

    /**
     * Tab 0 always gets a custom view. Tab 1 exists only when the cabin page was added in
     * setupPager, because both use the same isCabinTabEnabled check.
     */
    private void setupTabs() {
        tabLayout.getTabAt(0).setCustomView(createTabView(tabLayout, (0)));
        if (isCabinTabEnabled()) {
            showCabinTab();
        }
    }

    private void showCabinTab() {
        tabLayout.getTabAt(1).setCustomView(createTabView(tabLayout, (1)));
        // The cabin part of the toolbar header is shown only when the cabin tab is.
        cabinTextIcon.setVisibility(View.VISIBLE);
        cabinTypeText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the text colours, active for the given position and inactive for the rest; alpha
     * is changed later by the tab listener.
     */
    private void highlightTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            ((TextView) tab.getCustomView().findViewById(R.id.tabTitle)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.tabActiveText));
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i != position) {
                    ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.tabInactiveText));
                }
            }
        }
    }

    /**
     * The same passenger list is first narrowed by the cabin restrictions and then by
     * SearchRestrictions, before it is handed to PaxTypeFragment.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new PaxCabinPagerAdapter(getChildFragmentManager());
        ArrayList<PaxTypeObject> paxTypeObject = arguments.getParcelableArrayList("PAX_TYPE_OBJECT");
        ArrayList<PaxExtraInfo> paxExtraInfoObject = arguments.getParcelableArrayList("PAX_EXTRA_INFO_OBJ");
        int minAdultPaxCnt = arguments.getInt("MIN_ADT_PAX_COUNT");
        int maxTotalPaxCnt = arguments.getInt("MAX_TOTAL_PAX_COUNT");
        MerciUtilities.disableRestrictedPaxForCabin(paxTypeObject, cabinClass, paxTypeRestrictions);
        SearchRestrictions.instance.disablePaxTypes(paxTypeObject);
        PaxTypeFragment paxTypeFragment = PaxTypeFragment.newInstance(paxTypeObject, paxExtraInfoObject, minAdultPaxCnt, maxTotalPaxCnt);
        // The listener is set before the pager creates the page's view, where PaxTypeFragment
        // hands it to its adapter.
        paxTypeFragment.setListener(this);
        // Pages are added in tab order, so the passenger page is always position 0 and the cabin
        // page, when present, is position 1.
        pagerAdapter.addFragment(paxTypeFragment, context.getString(R.string.tx_merci_text_booking_passenger));
        currentTabIndex = 0;
        if (isCabinTabEnabled()) {
            ArrayList<CabinClassObject> cabinClasses = loadCabinClasses();
            // Runs only when the cabin tab exists; the cabin list is adjusted against the same
            // passenger list before the cabin page is built from it.
            MerciUtilities.applyPaxCabinRestrictions(paxTypeObject, cabinClasses, paxTypeRestrictions);
            SearchRestrictions.instance.disableCabinClasses(cabinClasses);

            CabinClassFragment cabinClassFragment = CabinClassFragment.newInstance(cabinClass, cabinClasses, dealCabinClasses);
            cabinClassFragment.setCabinClassListener(this);
            pagerAdapter.addFragment(cabinClassFragment, context.getString(R.string.tx_merci_deals_cabin_class));
            cabinTabIndex = 1;
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Reads the cabin classes JSON when appType is "M" or the localized showCabinClass flag is
     * true, and the language-dependent CFF JSON otherwise.
     */
    private ArrayList<CabinClassObject> loadCabinClasses() {
        ArrayList<CabinClassObject> cabinClasses;

        if ("M".equalsIgnoreCase(PaxCabinDialogFragment.appType) || MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("showCabinClass", context))) {
            cabinClasses = TravelJsonParser.parseCabinClasses(AppCache.getCabinClassesJson(AppController.languageCode, context));
        } else {
            cabinClasses = TravelJsonParser.parseCabinClasses(AppCache.getCffLangDependentJson(AppController.languageCode, context));
        }

        // Deal cabin classes narrow the list, but if none of them match, the full list is kept.
        // Example: deals ["X"] with no matching class returns every parsed cabin class.
        if (!dealCabinClasses.isEmpty()) {
            ArrayList<CabinClassObject> dealCabinClassList = TravelJsonParser.filterCabinClasses(dealCabinClasses, cabinClasses);
            if (!dealCabinClassList.isEmpty()) {
                return dealCabinClassList;
            }
        }

        return cabinClasses;
    }

    /**
     * tabIndex picks from a two-entry title array, so only 0 (passengers) and 1 (cabin class) are
     * valid.
     */
    public View createTabView(TabLayout tabLayout, int tabIndex) {
        String tabTitle[] = {context.getString(R.string.tx_merci_text_booking_passenger), context.getString(R.string.tx_merci_deals_cabin_class)};
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, tabLayout, false);
        TextView tv = v.findViewById(R.id.tabTitle);
        tv.setText(tabTitle[tabIndex]);
        return v;
    }

    /**
     * The cabin tab is shown unless the appHideCabinClass resource is a true string.
     */
    private boolean isCabinTabEnabled() {
        return !MerciUtilities.isTrueString(context.getString(R.string.appHideCabinClass));
    }

    @Override
    public void onCabinClassSelected(CabinClassObject cabinClass) {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(currentTabIndex);
            if (fragment != null) {
                if (fragment instanceof PaxTypeFragment) {
                    ((PaxTypeFragment) fragment).refreshCabinClass(cabinClass, paxTypeRestrictions);
                }
            }
        }
    }

    @Override
    public void onPaxTypesSelected(PaxTypeObject updatedPaxTypeObj, ArrayList<PaxTypeObject> paxTypes, boolean isReset) {
        if (pagerAdapter != null && pagerAdapter.getCount() > cabinTabIndex) {
            Fragment fragment = pagerAdapter.getItem(cabinTabIndex);
            if (fragment != null) {
                if (fragment instanceof CabinClassFragment) {
                    ((CabinClassFragment) fragment).updatePaxTypes(isReset, updatedPaxTypeObj, paxTypes, paxTypeRestrictions);
                }
            }
            showSpecialPaxMessage(updatedPaxTypeObj);
        }
    }

    private void showSpecialPaxMessage(PaxTypeObject updatedPaxTypeObj) {
        // Does nothing when the specialPaxInfo string is empty; otherwise looks up the special
        // entry that matches the changed passenger type.
        String specialPaxTypesKey = MerciUtilities.resolveLocalizedStringSecondary("specialPaxInfo", context);
        if (!TextUtils.isEmpty(specialPaxTypesKey)) {
            SpecialPaxTypeObject paxTypeObject = MerciUtilities.findSpecialPaxType(MerciUtilities.parseSpecialPaxTypes(context, specialPaxTypesKey), updatedPaxTypeObj);
            showPaxMessage(paxTypeObject, updatedPaxTypeObj);
        }
    }

    private void showPaxMessage(SpecialPaxTypeObject paxTypeObject, PaxTypeObject updatedPaxTypeObj) {
        // The snackbar appears only when a special entry matched and the changed type's count is
        // not zero, so lowering a type to 0 shows nothing.
        if (paxTypeObject != null && MerciUtilities.parseIntOrZero(updatedPaxTypeObj.getPaxTypeCount()) != 0) {
            Snackbar snackbar = SnackbarHelper.createSnackbar(getView(), context, paxTypeObject.getPaxMessage(), MerciUtilities.resolveLocalizedStringSecondary("tx_merci_awd_ok", context));
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    @Override
    public void onPaxTypeSelected(PaxTypeObject paxTypeObject) {
        String restrictionMsg;

        if ("RESTRICTED_BY_ROUTE".equalsIgnoreCase(paxTypeObject.getReasonToDisable())) {
            restrictionMsg = MerciUtilities.formatPlaceholders(MerciUtilities.resolveLocalizedString("tx_merciapps_restricted_pax_info", context), new String[]{MerciUtilities.getPaxTypeLabel(paxTypeObject.getPaxType())});
        } else {
            restrictionMsg = MerciUtilities.formatPaxMessage(paxTypeObject, cabinTypeText.getText().toString(), MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_pax_cabin_restriction_msg", context));
        }

        if (!TextUtils.isEmpty(restrictionMsg)) {
            showMessage(restrictionMsg);
        }
    }

    @Override
    public void onCabinClassChanged(CabinClassObject cabinClassObject) {
        if (cabinClassObject != null) {
            String message = "";
            if ("RESTRICTED_BY_ROUTE".equalsIgnoreCase(cabinClassObject.getReasonToDisable())) {
                message = MerciUtilities.formatPlaceholders(MerciUtilities.resolveLocalizedString("tx_merciapps_restricted_cabin_info", context), new String[]{cabinClassObject.getCabinClassName()});
            } else {
                // If the page at currentTabIndex is not a PaxTypeFragment, the message stays empty
                // and nothing is shown.
                Fragment fragment = pagerAdapter.getItem(currentTabIndex);
                if (fragment instanceof PaxTypeFragment) {
                    PaxTypeFragment paxTypeFragment = (PaxTypeFragment) fragment;
                    message = MerciUtilities.buildCabinRestrictionMessage(paxTypeFragment.sharedPaxTypes, cabinClassObject, paxTypeRestrictions, context);
                }
            }
            if (!TextUtils.isEmpty(message)) {
                showMessage(message);
            }

        }
    }

    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            SnackbarHelper.showSnackbar(container, message, false);
        }
    }

    /**
     * Keeps two parallel lists, fragments and titles, filled together by addFragment so that each
     * index refers to one page and its title.
     */
    class PaxCabinPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        PaxCabinPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances added in setupPager, which is how the dialog callbacks reach
            // each page by its index.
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
            return titles.get(position);
        }
    }
}
