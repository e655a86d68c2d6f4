/*
 * Turns the loaded home JSON into card data for the view. onHomeLoaded parses the JSON into
 * primary items and derives the social and booking subsets from them. It then fills in the
 * translated title and texts. When logging is enabled, it puts the first user profile's
 * description into the title. filterSocialItems and filterBookingItems keep the items whose type
 * contains the given markers.
 */
package com.dalrotia.merci.app.home;

import android.content.Context;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.home.model.HomeCardData;
import com.dalrotia.merci.app.home.model.StringHolder;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.utilities.MerciUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomePresenter implements HomeInteractorOutput
{
	public static String TAG = "e";
	/**
	 * Set by HomeWiring; onHomeLoaded calls get() on it without a check.
	 */
	public WeakReference<HomeView> viewRef;

	@Override
	public void onHomeLoaded(StringHolder stringHolder)
	{
		Context context = AppController.getInstance().getApplicationContext();
		HomeCardData homeCardData = new HomeCardData();
		homeCardData.setPrimaryItems(TravelJsonParser.parseHFlights(stringHolder.getValue()));
		homeCardData.setSecondaryItems(filterSocialItems(homeCardData.getPrimaryItems()));
		homeCardData.setTertiaryItems(filterBookingItems(homeCardData.getPrimaryItems()));
		// The title placeholder is filled with an empty string here and replaced below when a name
		// is available.
		homeCardData.setTitle(MerciUtilities.formatPlaceholders(AppUtils.translate("tx_merciapps_welcome_header"),
				new String[]{""}));
		homeCardData.setDescription(AppUtils.translate("tx_merci_welcome_msg"));
		homeCardData.setActionText(AppUtils.translate("tx_merci_welcome_msg1"));

		// An empty translated title skips the personalisation, as does logging being disabled.
		if(AppController.loggingEnabled && !homeCardData.getTitle().isEmpty())
		{
			//Update the welcome title with the user's name
			String merciUsername = AppCache.getInstance(context).getFirstUserProfile().getDescriptionText();
			// The name is kept in the imageUrl field, and the title is rebuilt from the same key
			// with the name capitalised.
			homeCardData.setImageUrl(merciUsername);
			homeCardData.setTitle(MerciUtilities.formatPlaceholders(AppUtils.translate("tx_merciapps_welcome_header"),
					new String[]{MerciUtilities.capitalizeWords(homeCardData.getImageUrl())}));
		}

		viewRef.get().showHome(homeCardData);
	}

	public ArrayList<CardAction> filterSocialItems(ArrayList<CardAction> primList)
	{
		ArrayList<CardAction> filteredItems = new ArrayList<CardAction>();

		for (CardAction cardAction : primList)
		{
			if (cardAction.getType().contains("SOCIAL"))
			{
				filteredItems.add(cardAction);
			}
		}

		return filteredItems;
	}

	public ArrayList<CardAction> filterBookingItems(ArrayList<CardAction> primList)
	{
		ArrayList<CardAction> filteredItems = new ArrayList<CardAction>();

		for (CardAction cardAction : primList)
		{
			// Either marker qualifies; an item matching both is added once, and one whose type
			// also contains SOCIAL appears in both subsets.
			if (cardAction.getType().contains("BOOKBYPHONE")
					|| cardAction.getType().contains("DESKTOP"))
			{
				filteredItems.add(cardAction);
			}
		}

		return filteredItems;
	}
}
