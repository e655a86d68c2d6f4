/*
 * Routes taps on home card items to screens. onItemClick looks up the tapped card by position in
 * the fragment's primary items. It swaps the container fragment for search, home, settings or
 * trips when that screen is not already shown. For other card types with a page name other than
 * DEFAULT, it opens the hybrid activity with a JSON object naming the home page. Long clicks do
 * nothing.
 */
package com.dalrotia.merci.app.home;

import android.view.View;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.app.deal.PageNames;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.SettingsFragment;
import com.dalrotia.merci.hf.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemListener implements OnItemActionListener
{
	public static String TAG = "g";
	/**
	 * Set by HomeWiring; every click calls get() on it.
	 */
	public WeakReference<HomeFragment> fragmentRef;

	@Override
	public void onItemClick(View view, int position)
	{
		CardAction cardAction = fragmentRef.get().homeData.getPrimaryItems().get(position);
		JSONObject jsonObject = new JSONObject();
		String page = PageNames.pageNameFor(cardAction.getType());
		// The fragment currently in the container decides whether a replace is needed, so tapping
		// the screen already shown does nothing.
		android.support.v4.app.Fragment currentFragment = fragmentRef.get().getFragmentManager().findFragmentById(R.id.container);

		if (cardAction.getType().equals("BOOKFLIGHT-H"))
		{
			if(!(currentFragment instanceof SearchFragment))
			{
				NavigationHelper.replaceFragment((android.support.v7.app.AppCompatActivity)fragmentRef.get().getActivity(), new SearchFragment(),
						R.id.container,true, true);
			}
		}
		else if (cardAction.getType().equals("HOME-H"))
		{
			if(!(currentFragment instanceof HomeFragment))
			{
				// Home is the only replacement given false as the fourth argument; every other
				// branch passes true.
				NavigationHelper.replaceFragment((android.support.v7.app.AppCompatActivity)fragmentRef.get().getActivity(), new HomeFragment(),
						R.id.container,false, true);
			}
		}
		else if (cardAction.getType().equals("SETTING-H"))
		{
			if(!(currentFragment instanceof SettingsFragment))
			{
				NavigationHelper.replaceFragment((android.support.v7.app.AppCompatActivity)fragmentRef.get().getActivity(), new SettingsFragment(),
						R.id.container,true, true);
			}
		}
		else if (cardAction.getType().equals("RETRIEVE-H"))
		{
			if(!(currentFragment instanceof TripsFragment))
			{
				NavigationHelper.replaceFragment((android.support.v7.app.AppCompatActivity)fragmentRef.get().getActivity(), new TripsFragment(),
						R.id.container,true, true);
			}
		}
		else
		{
			// Types whose page name is DEFAULT are ignored; otherwise a page "X" becomes
			// {"homePageId":"X"}, and that string is passed to setCurrentUser.
			if(!page.equals("DEFAULT"))
			{
				try
				{
					jsonObject.put("homePageId", page);
				}
				catch (JSONException ex)
				{
					// A put failure is only printed, so the hybrid screen still opens with the
					// object as built so far.
					ex.printStackTrace();
				}
				AppController.getInstance().setCurrentUser(String.valueOf(jsonObject));
				NavigationHelper.startHybridActivity(null, null, fragmentRef.get().getContext());
				fragmentRef.get().getActivity().overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_change);
			}
		}
	}

	@Override
	public void onItemLongClick(View view, int position)
	{

	}
}
