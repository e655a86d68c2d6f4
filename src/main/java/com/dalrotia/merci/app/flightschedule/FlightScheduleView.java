/*
 * Screen contract for showing the timetable inputs or an error text.
 */
package com.dalrotia.merci.app.flightschedule;

import java.util.Map;

public interface FlightScheduleView
{
	void showFlightSchedule(Map<String, Object> timetableInputs);
	void showError(String message);
}
