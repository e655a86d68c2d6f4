/*
 * Loads the custom buttons JSON for the current language from the app cache and hands it to the
 * listener, wrapped in a string holder.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.home.model.ContextHolder;
import com.dalrotia.merci.app.home.model.StringHolder;
import com.dalrotia.merci.app.storage2.AppCache;

public class HomeInteractorImpl implements HomeInteractor
{
	public static String TAG = "c";

	/**
	 * Set by HomeWiring; load calls it directly.
	 */
	public HomeInteractorOutput listener;

	@Override
	public void load(ContextHolder contextHolder)
	{
		StringHolder map = new StringHolder();
		map.setValue(AppCache.getCustomButtonsJson(AppController.languageCode,contextHolder.getContext()));
		listener.onHomeLoaded(map);
	}
}
