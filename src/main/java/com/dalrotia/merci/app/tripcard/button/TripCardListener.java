package com.dalrotia.merci.app.tripcard.button;

import android.widget.ProgressBar;

/**
 * Receives the clicks on a trip card: the card itself, one of its action buttons, or an action
 * (refresh) that shows progress on the card's bar.
 */
public interface TripCardListener {
    void onTripAction(TripCardButtonModel tripCard, TripActionType type);

    void onTripActionWithBar(TripCardButtonModel tripCard, ProgressBar bar);

    void onTripDetails(TripCardButtonModel tripCard);
}
