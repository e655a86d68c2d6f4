/*
 * Callback for passenger and cabin choices: one passenger type, or a passenger type with a list of
 * child types and a boolean flag, plus cabin-class change and selection events.
 */
package com.dalrotia.merci.app.callbacks;

import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;

import java.util.ArrayList;

public interface PassengerSelectionListener {
    void onPaxTypesSelected(PaxTypeObject paxTypeObject, ArrayList<PaxTypeObject> children, boolean b);

    void onPaxTypeSelected(PaxTypeObject adultPaxType);

    void onCabinClassChanged(CabinClassObject selected);

    void onCabinClassSelected(CabinClassObject selected);
}
