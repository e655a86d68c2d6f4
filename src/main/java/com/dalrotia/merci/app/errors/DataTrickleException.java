/*
 * Checked exception whose no-argument form uses a fixed code string as its message.
 */
package com.dalrotia.merci.app.errors;

public class DataTrickleException extends Exception
{
	public DataTrickleException(String message)
	{
		super(message);
	}

	public DataTrickleException()
	{
		super("DATA_TRICKLE_EXCEPTION");
	}
}
