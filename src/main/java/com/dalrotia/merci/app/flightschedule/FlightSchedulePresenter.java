/*
 * Forwards interactor results to the view while it is still referenced, passing a message on as
 * its text or as null.
 */
package com.dalrotia.merci.app.flightschedule;

import com.dalrotia.merci.app.flightschedule.model.FlightScheduleMessage;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FlightSchedulePresenter implements FlightScheduleInteractorOutput
{
	/**
	 * Weak, so the presenter does not keep the view alive; results that arrive after the view is
	 * collected are dropped.
	 */
	private WeakReference<FlightScheduleView> viewRef;

	@Override
	public void onMessage(FlightScheduleMessage message)
	{
		if (viewRef != null && viewRef.get() != null)
		{
			viewRef.get().showError(message != null ? message.getMessage() : null);
		}
	}

	@Override
	public void onFlightScheduleLoaded(Map<String, Object> itinerary)
	{
		if (viewRef != null && viewRef.get() != null)
		{
			viewRef.get().showFlightSchedule(itinerary);
		}
	}

	public void setView(WeakReference<FlightScheduleView> view)
	{
		this.viewRef = view;
	}
}
