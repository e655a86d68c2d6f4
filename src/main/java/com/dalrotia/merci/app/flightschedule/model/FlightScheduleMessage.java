/*
 * Mutable holder for a message text, null until setMessage is called.
 */
package com.dalrotia.merci.app.flightschedule.model;

public class FlightScheduleMessage
{
	private String message = null;

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
