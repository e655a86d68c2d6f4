/*
 * Each cell the picker draws passes through decorate, which reads the SearchState and mode set
 * beforehand through setAvailability and setMode. In mode "R" it reads the availableDates map.
 * setAvailability seeds that map from getMealSelections, and collectRangeAvailability rebuilds it
 * relative to a chosen departure, so it must run before the cells are redrawn in that mode.
 * Without a one-way SearchState, only the past-day rule applies.
 */
package com.dalrotia.merci.app.search.ui;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.dalrotia.merci.app.deal.SearchState;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarCellDecorator;

import java.util.Date;
import java.util.HashMap;

/**
 * Decorates calendar cells. When a deal restricts the travel dates, only the
 * dates marked available are selectable and shown larger; in "R" mode the
 * return availability collected for the chosen departure is used instead.
 * Without such a deal, days before today are disabled and greyed out.
 */
class CalendarDayDecorator implements CalendarCellDecorator {

    /**
     * Keys are epoch milliseconds and are looked up with date.getTime(), so a key must equal the
     * cell's Date to the millisecond to match.
     */
    private HashMap<Long, Boolean> availableDates;
    private SearchState availability;
    private String mode = "O";
    private final int dayTextSize = 16;
    private final int selectedTextSize = 22;

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        FontLoader styleProvider = new FontLoader();
        String day = Integer.toString(date.getDate());
        SpannableString style = new SpannableString(day);
        MerciUtilities.setStyledText(styleProvider.getFontStyle("datePickerDays"), String.valueOf(style), null, cellView.getDayOfMonthTextView());
        if (availability != null && availability.getOneWay()) {
            // "O" reads getSeatSelections through an unchecked cast, and any other mode reads
            // availableDates; a missing key counts as unavailable below.
            Boolean available = mode.equals("O") ? (Boolean) availability.getSeatSelections().get(date.getTime()) : availableDates.get(date.getTime());
            if(available == null)
                available = false;
            cellView.setSelectable(available);
            cellView.setClickable(available);
            if (!available) {
                style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, day.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cellView.getDayOfMonthTextView().setText(style);
                cellView.getDayOfMonthTextView().setTextSize(dayTextSize);
            } else {
                cellView.getDayOfMonthTextView().setTextSize(selectedTextSize);
            }
        } else if (date.before(new Date()) && !MerciUtilities.isSameDay(date, new Date())) {
            cellView.setSelectable(false);
            cellView.setSelected(false);
            style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, day.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cellView.getDayOfMonthTextView().setText(style);
        }
        // Refreshing lets the cell redraw with the selectable and selected states changed above.
        cellView.refreshDrawableState();
    }

    /**
     * Returns true when at least one kept date is marked available. For example, with
     * getCurrentStep 2 and getSelectedTripIndex 5, dates in [selected + 2 days, selected + 5 days]
     * keep their value, and dates before selected or outside that window become false. A bound of
     * 0 means no bound, but getSelectedTripIndex 0 still gives rangeEnd = selected, leaving only
     * selected itself.
     */
    boolean collectRangeAvailability(long selected) {
        availableDates = new HashMap<>();
        boolean valid = false;
        int mealDaySelection = availability.getSelectedTripIndex();
        int mealDayEnd = availability.getCurrentStep();
        HashMap<Long, Boolean> dates = availability.getMealSelections();
        long rangeStart = 0, rangeEnd = 0;
        if (mealDaySelection > -1) {
            rangeEnd = selected + (86400000L * mealDaySelection);
        }
        if (mealDayEnd > 0) {
            rangeStart = selected + (86400000L * mealDayEnd);
        }
        for (long date : dates.keySet()) {
            if (date >= selected) {
                if ((rangeStart != 0 && date < rangeStart) || (rangeEnd != 0 && date > rangeEnd))
                    availableDates.put(date, false);
                else {
                    if (dates.get(date)) {
                        valid = true;
                    }
                    availableDates.put(date, dates.get(date));
                }
            } else {
                availableDates.put(date, false);
            }
        }
        return valid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * A null argument leaves the previous availableDates map in place.
     */
    public void setAvailability(SearchState availability) {
        this.availability = availability;
        if(availability != null)
            this.availableDates = availability.getMealSelections();
    }
}
