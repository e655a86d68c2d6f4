/*
 * newInstance packs the title, trip type, clamped times, date bounds and deal into the arguments,
 * and onCreateView reads them back. onCreateView builds the tabs and initialises the
 * CalendarPickerView in RANGE mode for round trips or SINGLE mode otherwise. The date listener
 * keeps fromDate, toDate and the tab styling in step with each pick. For a one-way deal, the
 * listener also switches the shared CalendarDayDecorator between "O" and "R" modes, collecting
 * return availability from the picked departure. The done button hands the dates to the target
 * fragment through onActivityResult and closes the dialog.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.deal.SearchState;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.ViewAnimator;
import com.squareup.timessquare.CalendarPickerView;
import com.dalrotia.merci.hf.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Dialog with a calendar picker and a departure tab, plus a return tab for round trips. */
public class CalendarDialogFragment extends android.support.v4.app.DialogFragment {

    TextView toolbarText, departTabTitle, returnTabTitle, returnDateText, departDateText;
    CalendarPickerView calendarView;
    ImageView closeButton, doneButton;
    TabLayout tabLayout;
    Calendar fromCalendar, toCalendar;
    Date fromDate, toDate, maxDate, minDate;
    String tripType;
    /**
     * True when the latest pick was taken as the return date.
     */
    boolean returnSelecting;
    boolean rangeMode = true;
    boolean hasReturnTab = false;
    FontLoader styleProvider;
    DateFormatter dateFormatter;

    private SearchState dealInfo;
    private CalendarDayDecorator dayDecorator = new CalendarDayDecorator();
    /**
     * Starts true, so the first pick on a one-way deal in range mode collects return availability
     * and switches to "R". The next pick sets the mode back to "O", and an unselect arms this flag
     * again.
     */
    private boolean skipDecoratorReset = true;

    /**
     * The keys written here are the ones onCreateView reads. A returnTime of 0 means no return
     * date and is stored unchanged, and deal may be null.
     */
    public static CalendarDialogFragment newInstance(String title, long departTime, long returnTime, String tripType, Date minDate, Date maxDate, SearchState deal) {
        // The bounds are normalised before clamping, so the stored times, other than a return time
        // of 0, always lie within the range the calendar is built with.
        minDate = orNow(minDate);
        maxDate = defaultMaxDate(maxDate);
        departTime = MerciUtilities.clampTime(departTime, minDate, maxDate);
        if (returnTime != 0)
            returnTime = MerciUtilities.clampTime(returnTime, minDate, maxDate);

        CalendarDialogFragment fragment = new CalendarDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("TRIP_TYPE", tripType);
        args.putLong("DEP_TIME", departTime);
        args.putLong("ARR_TIME", returnTime);
        args.putSerializable("MIN_DATE", minDate);
        args.putSerializable("MAX_DATE", maxDate);
        args.putSerializable("FROM_DEAL", deal);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() returns the dialog created before this callback, so its window can be styled
        // here.
        SnackbarHelper.setStatusBarColor(getDialog().getWindow(), R.color.primaryColor);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is created for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_dialog, container);
        styleProvider = new FontLoader();
        dateFormatter = new DateFormatter("EEE, d MMM", Locale.getDefault());
        toolbarText = (TextView) rootView.findViewById(R.id.cal_dialog_toolbar_text);
        closeButton = (ImageView) rootView.findViewById(R.id.cal_dialog_close_button);
        doneButton = (ImageView) rootView.findViewById(R.id.cal_dialog_done);

        Bundle arguments = getArguments();

        if (arguments != null) {
            String title = arguments.getString("TITLE");

            toolbarText.setText(title);
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("pageHeaderText"), toolbarText);
            // ARR_TIME 0 yields a Date at the epoch rather than null, so later checks test the raw
            // long instead.
            fromDate = new Date(arguments.getLong("DEP_TIME"));
            toDate = new Date(arguments.getLong("ARR_TIME"));
            this.minDate = (Date) arguments.getSerializable("MIN_DATE");
            this.maxDate = (Date) arguments.getSerializable("MAX_DATE");
            tripType = arguments.getString("TRIP_TYPE");
            Serializable fromDealSerializable = arguments.getSerializable("FROM_DEAL");
            if(fromDealSerializable != null)
                dealInfo = (SearchState) fromDealSerializable;
        }

        tabLayout = (TabLayout) rootView.findViewById(R.id.date_tabs);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 0)));
        // Tabs cannot be tapped, so only the date listener switches them.
        tabLayout.setClickable(false);

        if (tripType.equalsIgnoreCase("R")) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(tabLayout, 1)));
            returnDateText = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.date);
            returnDateText.setText(AppUtils.translate("tx_merci_text_booking_select"));
            returnTabTitle = (TextView)tabLayout.getTabAt(1).getCustomView().findViewById(R.id.title);
            returnDateText.setText(getContext().getString(R.string.tx_merci_text_booking_select) + " " + getContext().getString(R.string.tx_merci_text_fifo_date));
            styleReturnTab("tabInActiveText");
            hasReturnTab = true;
        }
        departDateText = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.date);
        departDateText.setText(AppUtils.translate("tx_merci_text_booking_select"));
        departTabTitle = (TextView)tabLayout.getTabAt(0).getCustomView().findViewById(R.id.title);
        departDateText.setText(getContext().getString(R.string.tx_merci_text_booking_select) + " " + getContext().getString(R.string.tx_merci_text_fifo_date));
        styleDepartTab("tabActiveText");

        calendarView = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
        applyMode("O");
        // The decorator is installed and given the deal before init, so it already has its state
        // when the picker builds its cells.
        dayDecorator.setAvailability(dealInfo);

        CalendarPickerView.FluentInitializer calendarBuilder = calendarView.init(minDate, maxDate);
        // Moving back one minute means a return time that falls exactly on a midnight selects the
        // previous day; ARR_TIME 0 becomes -60000 ms.
        Calendar toReference = Calendar.getInstance();
        toReference.setTime(toDate);
        toReference.add(Calendar.MINUTE, -1);
        toDate = toReference.getTime();

        // With a deal, the departure tab keeps its placeholder until the user picks a day.
        if (dealInfo == null)
            departDateText.setText(dateFormatter.format(fromDate));
        if (tripType.equalsIgnoreCase("R")) {
            ArrayList<Date> selectedDates = new ArrayList<>();
            selectedDates.add(fromDate);
            // The return day is preselected only without a deal and only when a non-zero return
            // time was passed.
            if (dealInfo == null && arguments.getLong("ARR_TIME") != 0) {
                selectedDates.add(toDate);
                returnDateText.setText(dateFormatter.format(toDate));
            }
            calendarBuilder.inMode(CalendarPickerView.SelectionMode.RANGE);
            if (dealInfo == null)
                calendarBuilder.withSelectedDates(selectedDates);
            rangeMode = true;
        } else {
            calendarBuilder.inMode(CalendarPickerView.SelectionMode.SINGLE);
            // A one-way search preselects fromDate only when it lies within the bounds or is
            // today.
            if (dealInfo == null && (MerciUtilities.isBetween(fromDate, minDate, maxDate) || MerciUtilities.isSameDay(fromDate, new Date()))) {
                calendarBuilder.withSelectedDate(fromDate);
            }
            rangeMode = false;
        }
        setupDateListener();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        setupDoneButton();
        // The first child of the TabLayout is the strip holding the tab views, so disabling each
        // view blocks taps on individual tabs.
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setClickable(false);
        }
        return rootView;
    }

    private static Date orNow(Date date) {
        return date == null ? new Date() : date;
    }

    /** One year from now when no maximum is given, otherwise one day past the given date. */
    private static Date defaultMaxDate(Date date) {
        Date time;
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            time = calendar.getTime();
        } else {
            // Adds exactly 24 hours to the given maximum.
            time = new Date(date.getTime() + 86400000L);
        }
        return time;
    }

    private void setupDoneButton() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("FROM_DATE", fromDate.getTime());
                // The listener sets toDate to null only when a new departure is picked on a round
                // trip. On a one-way trip it still holds the value derived from ARR_TIME, so
                // TO_DATE is sent too.
                if (toDate != null) {
                    intent.putExtra("TO_DATE", toDate.getTime());
                    if (maxDate != null)
                        intent.putExtra("MAX_DATE", maxDate.getTime());
                }
                // A round trip without a return date shakes the return tab and keeps the dialog
                // open.
                if (tripType.equals("R") && toDate == null)
                    ViewAnimator.shake(tabLayout.getTabAt(1).getCustomView(), 50, getContext());
                else {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getDialog().dismiss();
                }
            }
        });
    }

    private void setupDateListener() {
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                boolean oneWay = dealInfo != null && dealInfo.getOneWay();
                // In range mode, a pick counts as the return when the picker now holds more than
                // one date, or when the day equals fromDate. For example, the first pick of a
                // later day D1 leaves one date and becomes the departure, and a second, later pick
                // D2 leaves two and becomes the return.
                returnSelecting = rangeMode && (calendarView.getSelectedDates().size() > 1 || fromDate.equals(date));
                if (!returnSelecting) {
                    fromDate = date;
                    fromCalendar = calendar;
                    // A new departure on a round trip moves focus to the return tab and clears the
                    // return date, so the done button keeps shaking until a return is picked.
                    if (hasReturnTab) {
                        tabLayout.getTabAt(1).select();
                        styleDepartTab("tabInActiveText");
                        returnDateText.setText(getContext().getString(R.string.tx_merci_text_booking_select) + " " + getContext().getString(R.string.tx_merci_text_fifo_date));
                        styleReturnTab("tabActiveText");
                        toDate = null;
                        toCalendar = null;
                    }
                    departDateText.setText(dateFormatter.format(date));
                    returnSelecting = false;
                } else {
                    toCalendar = calendar;
                    toDate = date;
                    returnDateText.setText(dateFormatter.format(date));
                    // After a return is picked, the departure tab is reselected and styled as
                    // active again.
                    tabLayout.getTabAt(0).select();
                    styleDepartTab("tabActiveText");
                    returnSelecting = true;
                }
                // Without a one-way deal, the decorator mode is never changed here. With one, the
                // first pick after an unselect (or the very first pick) collects return
                // availability from that day and shows "R" days, and the pick after that restores
                // "O".
                if (oneWay) {
                    if (!skipDecoratorReset)
                        applyMode("O");
                    else if (rangeMode) {
                        // This can dismiss the dialog when no return day is valid; the mode switch
                        // below still runs.
                        showInvalidReturn(date);
                        applyMode("R");
                    }
                    skipDecoratorReset = false;
                }
            }

            @Override
            public void onDateUnselected(Date date) {
                boolean oneWay = dealInfo != null && dealInfo.getOneWay();
                if (oneWay) {
                    // The availability is collected from the unselected date, and the flag is set
                    // so the next pick collects again.
                    if (rangeMode) {
                        showInvalidReturn(date);
                        applyMode("R");
                    }
                    skipDecoratorReset = true;
                }
            }
        });
    }

    /**
     * Closes the dialog and shows a snackbar when collectRangeAvailability finds no available day
     * on or after the departure within the allowed window.
     */
    private void showInvalidReturn(Date date) {
        boolean validReturn = dayDecorator.collectRangeAvailability(date.getTime());
        if (!validReturn) {
            dismiss();
            SnackbarHelper.showSnackbar(getContext(), MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_valid_return_date", getContext()), 0);
        }
    }

    private void applyMode(String mode) {
        dayDecorator.setMode(mode);
        // The same decorator instance is passed each time, so the new mode is what changes how the
        // cells are decorated.
        calendarView.setDecorators(Collections.singletonList(dayDecorator));
    }

    public View createTabView(TabLayout tabLayout, int position) {
        // Position 0 gives the departure title and position 1 the return title; any other position
        // is outside the array.
        String[] TAB_TITLES = new String[]{getContext().getString(R.string.tx_merci_new_departure), getContext().getString(R.string.tx_merci_text_booking_cal_return)};
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.custom_date_tab, tabLayout, false);

        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(TAB_TITLES[position]);

        return view;
    }

    /**
     * Any style other than "tabActiveText" (compared case-insensitively) applies the inactive font
     * and dims the tab to half opacity.
     */
    private void styleDepartTab(String style){
        if(style.equalsIgnoreCase("tabActiveText")){
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabActiveText"), departTabTitle);
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabActiveText"), departDateText);
            tabLayout.getTabAt(0).getCustomView().setAlpha(1.0f);
        }else{
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabInActiveText"), departTabTitle);
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabInActiveText"), departDateText);
            tabLayout.getTabAt(0).getCustomView().setAlpha(0.5f);
        }
    }

    /**
     * Uses tab 1, which exists only for round trips, so callers check the trip type or
     * hasReturnTab first.
     */
    private void styleReturnTab(String style){
        if(style.equalsIgnoreCase("tabActiveText")) {
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabActiveText"), returnTabTitle);
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabActiveText"), returnDateText);
            tabLayout.getTabAt(1).getCustomView().setAlpha(1.0f);
        }else{
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabInActiveText"), returnTabTitle);
            MerciUtilities.applyTextStyle(styleProvider.getFontStyle("tabInActiveText"), returnDateText);
            tabLayout.getTabAt(1).getCustomView().setAlpha(0.5f);
        }
    }
}
