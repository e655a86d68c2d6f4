package com.dalrotia.merci.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

/**
 * Settings screen (SETTING-* actions): the app version, the calendar access switch used by the
 * calendar sync (shown when the site param enableCalendarSync is set) and the open-source
 * licences page.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    private PreferenceStore preferenceStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        preferenceStore = new PreferenceStore(getContext());

        TextView versionText = view.findViewById(R.id.settingsVersionText);
        versionText.setText(getString(R.string.settings_version, MerciUtilities.getAppVersionName()));

        View calendarRow = view.findViewById(R.id.settingsCalendarRow);
        SwitchCompat calendarSwitch = view.findViewById(R.id.settingsCalendarSwitch);
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableCalendarSync"))) {
            calendarRow.setVisibility(View.VISIBLE);
            calendarSwitch.setChecked(preferenceStore.isAllowAccessCalendar());
            calendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferenceStore.setAllowAccessCalendar(isChecked);
                }
            });
        } else {
            calendarRow.setVisibility(View.GONE);
        }

        view.findViewById(R.id.settingsLicensesRow).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).configureToolbar();
    }

    private void setupToolbar() {
        MainActivity activity = (MainActivity) getActivity();
        activity.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.img_menu_reversed));
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        activity.getScreenTitle().setText(R.string.settings_title);
        activity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settingsLicensesRow) {
            startActivity(new Intent(getContext(), LicenseViewActivity.class));
        }
    }
}
