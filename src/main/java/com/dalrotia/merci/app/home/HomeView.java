/*
 * Screen contract for displaying the assembled home card data.
 */
package com.dalrotia.merci.app.home;

import com.dalrotia.merci.app.home.model.HomeCardData;

public interface HomeView
{
	void showHome(HomeCardData homeCardData);
}
