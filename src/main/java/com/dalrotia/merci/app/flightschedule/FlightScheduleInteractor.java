/*
 * Contract for starting a flight schedule lookup from a context and search input.
 */
package com.dalrotia.merci.app.flightschedule;

import android.content.Context;

import com.dalrotia.merci.app.search.model.SearchPageObject;

public interface FlightScheduleInteractor
{
	void fetchFlightSchedule(Context context, SearchPageObject searchPageObject);
}
