/*
 * Handles flight schedule item actions. Clicks and long clicks do nothing, and handleResult opens
 * the hybrid screen only for action 1 when it carries a non-empty data string.
 */
package com.dalrotia.merci.app.flightschedule;

import android.os.Bundle;
import android.view.View;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.hf.R;

import java.lang.ref.WeakReference;

public class FlightScheduleItemListener implements OnItemActionListener
{
	public static String TAG = "g";
	/**
	 * setFragment must run before handleResult, because action 1 calls get() on this reference.
	 */
	private WeakReference<FlightScheduleFragment> fragmentRef;

	@Override
	public void onItemClick(View view, int position)
	{

	}

	@Override
	public void onItemLongClick(View view, int position)
	{

	}

	/**
	 * Returns true only for action 1 with non-empty data while the fragment is still alive; a null
	 * bundle, another action or empty data gives false.
	 */
	public boolean handleResult(Bundle bundle)
	{
		if (bundle == null)
		{
			return false;
		}

		switch (bundle.getInt("action"))
		{
			case 1:
			{
				//Open the hybrid screen when data is present
				String deepLink = bundle.getString("data");
				FlightScheduleFragment fragment = fragmentRef.get();

				if (deepLink != null && !deepLink.isEmpty() && fragment != null)
				{
					// The data string is stored through setCurrentUser before the hybrid activity
					// is started.
					AppController.getInstance().setCurrentUser(deepLink);
					NavigationHelper.startHybridActivity(null, null, fragment.getContext());
					fragment.getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
					return true;
				}
				break;
			}
		}

		return false;
	}

	public void setFragment(WeakReference<FlightScheduleFragment> fragmentRef)
	{
		this.fragmentRef = fragmentRef;
	}
}
