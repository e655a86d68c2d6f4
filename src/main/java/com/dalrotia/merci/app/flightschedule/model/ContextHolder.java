/*
 * Holds a single context set through setContext, initially null.
 */
package com.dalrotia.merci.app.flightschedule.model;

import android.content.Context;

public class ContextHolder
{
	private Context context = null;

	public void setContext(Context context)
	{
		this.context = context;
	}
}
