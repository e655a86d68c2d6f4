/*
 * Binds the flight schedule fragment's view fields to views found by id under a given root view,
 * and clears them again. The constructor looks up each required view and assigns it to the
 * matching fragment field, and unbind nulls those same fields. Use it as constructor first, then
 * at most one unbind, because a second unbind throws.
 */
package com.dalrotia.merci.app.flightschedule;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class FlightScheduleFragment_ViewBinding implements Unbinder {
	/**
	 * Holds the fragment until unbind runs; null afterwards marks the bindings as cleared, and
	 * unbind checks for that.
	 */
	private FlightScheduleFragment target;

	public FlightScheduleFragment_ViewBinding(FlightScheduleFragment target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a view of another class makes Utils throw, and
		// the quoted field name appears in that error.
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		target.depAirportContainer = Utils.findRequiredViewAsType(source, R.id.dep_airport_container, "field 'depAirportContainer'", LinearLayout.class);
		target.depAirportCode = Utils.findRequiredViewAsType(source, R.id.dep_airport_code, "field 'depAirportCode'", TextView.class);
		target.depAirportCity = Utils.findRequiredViewAsType(source, R.id.dep_airport_city, "field 'depAirportCity'", TextView.class);
		target.arrAirportContainer = Utils.findRequiredViewAsType(source, R.id.arr_airport_container, "field 'arrAirportContainer'", LinearLayout.class);
		target.arrAirportCode = Utils.findRequiredViewAsType(source, R.id.arr_airport_code, "field 'arrAirportCode'", TextView.class);
		target.arrAirportCity = Utils.findRequiredViewAsType(source, R.id.arr_airport_city, "field 'arrAirportCity'", TextView.class);
		target.airportSwitch = Utils.findRequiredViewAsType(source, R.id.airport_switch, "field 'airportSwitch'", ImageView.class);
		// The dateContainer field is bound from the dep_date_container id, so the field name and
		// the id differ here.
		target.dateContainer = Utils.findRequiredViewAsType(source, R.id.dep_date_container, "field 'dateContainer'", RelativeLayout.class);
		target.travelDate = Utils.findRequiredViewAsType(source, R.id.travel_date, "field 'travelDate'", TextView.class);
		target.depArrContainer = Utils.findRequiredViewAsType(source, R.id.dep_arr_container, "field 'depArrContainer'", LinearLayout.class);
		target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", Button.class);
		target.travelDateText = Utils.findRequiredViewAsType(source, R.id.travel_date_text, "field 'travelDateText'", TextView.class);
	}

	@Override
	public void unbind() {
		FlightScheduleFragment target = this.target;
		// Clearing the stored target before nulling the fields makes a second unbind throw instead
		// of running again.
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every field lets the fragment drop its references to the views bound in the
		// constructor.
		target.tabLayout = null;
		target.depAirportContainer = null;
		target.depAirportCode = null;
		target.depAirportCity = null;
		target.arrAirportContainer = null;
		target.arrAirportCode = null;
		target.arrAirportCity = null;
		target.airportSwitch = null;
		target.dateContainer = null;
		target.travelDate = null;
		target.depArrContainer = null;
		target.searchButton = null;
		target.travelDateText = null;
	}
}
