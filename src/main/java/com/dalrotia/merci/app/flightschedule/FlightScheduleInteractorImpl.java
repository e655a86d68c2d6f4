/*
 * Starts a flight schedule lookup and reports the result to an output, which setOutput must supply
 * beforehand. When the timetable flag is on, fetchFlightSchedule builds a request map and hands it
 * straight to the output. Otherwise it posts a form request, and the reply comes back through
 * setPair or setExtra as a key-value callback. setPair turns a FLIGHT_SCHEDULE value into a
 * message, while setExtra logs the value and reports a null message.
 */
package com.dalrotia.merci.app.flightschedule;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.flightschedule.model.FlightScheduleMessage;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.ServiceRequestBuilder;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.TripLoaderKt;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FlightScheduleInteractorImpl implements FlightScheduleInteractor, KeyValueSetter
{
	/**
	 * Must be set before fetchFlightSchedule, which throws without it; both callbacks also call it
	 * directly.
	 */
	private FlightScheduleInteractorOutput output;

	public FlightScheduleInteractorImpl()
	{
	}

	@Override
	public void setPair(String name, String value)
	{
		// The hash case only narrows the choice; equals confirms the name, so any other name
		// leaves -1 and nothing is reported.
		int stringSwitchVar = -1;
		switch (name.hashCode()) {
			case -665470586:
				if (name.equals("FLIGHT_SCHEDULE")) {
					stringSwitchVar = 0;
				}
				break;
		}
		switch (stringSwitchVar) {
			case 0:
				FlightScheduleMessage flightScheduleMessage = new FlightScheduleMessage();
				flightScheduleMessage.setMessage(value);
				output.onMessage(flightScheduleMessage);
				break;
		}
	}

	@Override
	public void setExtra(String name, String value)
	{
		// Every name falls to the default branch, so the value is logged as an error and the
		// output gets null, which the presenter passes on as a null error text.
		switch (name) {
			default:
				Timber.e(value);
				output.onMessage(null);
				break;
		}
	}

	@Override
	public void fetchFlightSchedule(Context context, SearchPageObject searchPageObject)
	{
		if (output == null)
		{
			throw new IllegalStateException("Set FlightScheduleInteractorOutput before making a request");
		}

		// Missing input returns quietly, with no call on the output and no request sent.
		if(searchPageObject == null || context == null)
		{
			return;
		}

		//Clear previous cookies
		MerciUtilities.clearCookies();
		AppController.sessionActive = true;

		// With the timetable flag on, nothing is sent from here: the built map goes to the output
		// as the loaded schedule.
		if (TripLoaderKt.isTimetableEnabled())
		{
			Map<String, Object> timetableReq = ServiceRequestBuilder.INSTANCE.buildTimeTableRequest(context, searchPageObject);
			output.onFlightScheduleLoaded(timetableReq);
		}
		else
		{
			// The URL is read from this map under REQ_URL and the form body under REQ_PARAMS.
			final Map requestMap = RequestBuilder.getInstance().buildTimeTableRequest(context, searchPageObject);

			new ServiceRequest().sendRequest(new HashMap<ServiceRequest.RequestParam, Object>()
			{
				{
					put(ServiceRequest.RequestParam.TYPE, "FORM");
					put(ServiceRequest.RequestParam.METHOD, "POST");
					put(ServiceRequest.RequestParam.URL, requestMap.get("REQ_URL"));
					put(ServiceRequest.RequestParam.POST_PARAM, requestMap.get("REQ_PARAMS"));
					// FLIGHT_SCHEDULE is also the only name setPair acts on.
					put(ServiceRequest.RequestParam.REQ_TAG, "FLIGHT_SCHEDULE");
				}
			}, this);
		}
	}

	public void setOutput(FlightScheduleInteractorOutput output)
	{
		this.output = output;
	}
}
