/*
 * Receives the flight schedule interactor's results: a message, or a loaded timetable map.
 */
package com.dalrotia.merci.app.flightschedule;

import com.dalrotia.merci.app.flightschedule.model.FlightScheduleMessage;

import java.util.Map;

public interface FlightScheduleInteractorOutput
{
	void onMessage(FlightScheduleMessage message);

	void onFlightScheduleLoaded(Map<String, Object> itinerary);
}
