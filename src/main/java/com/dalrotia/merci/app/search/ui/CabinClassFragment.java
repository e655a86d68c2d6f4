package com.dalrotia.merci.app.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrotia.merci.app.callbacks.PassengerSelectionListener;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment to render cabin class available and select if needed
 */
public class CabinClassFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so the selection is shared across instances and stays in memory after this fragment
     * is gone.
     */
    public static CabinClassObject selectedCabinClass;
    RadioGroup cabinClassGroup;
    FontLoader textHelper;
    /**
     * Cabin class list to render in fragment
     */
    ArrayList<CabinClassObject> cabinClasses;
    /**
     * list of deal cabin class types
     */
    ArrayList<String> dealCabinClasses = new ArrayList<>();
    /**
     * currently selected radio button
     */
    int checkedButtonId = View.NO_ID;
    private Context context;
    /**
     * listener notified of cabin class selection
     */
    private PassengerSelectionListener cabinClassListener;

    /**
     * Static builder to return CabinClassFragment with parameters
     *
     * @param cabinObj         currently selected cabin class
     * @param cabinClassObjs   list of cabin class objects to be displayed
     * @param dealCabinClasses list of deal cabin class types
     * @return CabinClassFragment object
     */
    public static CabinClassFragment newInstance(CabinClassObject cabinObj, ArrayList<CabinClassObject> cabinClassObjs, ArrayList<String> dealCabinClasses) {
        CabinClassFragment cabinClassFragment = new CabinClassFragment();
        Bundle cabinBundle = new Bundle();
        cabinBundle.putParcelable("CABIN_CLASS_OBJ", cabinObj);
        cabinBundle.putParcelableArrayList("CABIN_CLASS_OBJS", cabinClassObjs);
        cabinBundle.putStringArrayList("DEAL_CABIN_CLASSES", dealCabinClasses);
        cabinClassFragment.setArguments(cabinBundle);
        return cabinClassFragment;
    }


    public void setCabinClassListener(PassengerSelectionListener cabinClassListener) {
        this.cabinClassListener = cabinClassListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getContext();
        if (getArguments() != null) {
            // The header shows the passed selection before the view exists.
            selectedCabinClass = getArguments().getParcelable("CABIN_CLASS_OBJ");
            if (selectedCabinClass != null) {
                PaxCabinDialogFragment.setHeaderLabels(null, selectedCabinClass.getCabinClassName());
            }
            dealCabinClasses = getArguments().getStringArrayList("DEAL_CABIN_CLASSES");
            cabinClasses = getArguments().getParcelableArrayList("CABIN_CLASS_OBJS");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.fragment_cabin_class, container, false);
        cabinClassGroup = (RadioGroup) inflated.findViewById(R.id.cabin_class_group);
        cabinClassGroup.setOrientation(LinearLayout.VERTICAL);
        textHelper = new FontLoader();
        // An empty list gets a single default entry that is also selected, so index 0 exists for
        // the initial check.
        if (cabinClasses.isEmpty()) {
            CabinClassObject cabinClassObject = new CabinClassObject();
            cabinClassObject.setCabinCode(context.getString(R.string.defaultCFF));
            cabinClassObject.setCabinClassName(context.getString(R.string.defaultCFF));
            cabinClassObject.setIndexOfSelected(0);
            selectedCabinClass = cabinClassObject;
            cabinClasses.add(cabinClassObject);
        }
        populateRadioButtons();
        if (selectedCabinClass != null) {
            // When deal classes exist the first button is checked regardless of the stored index,
            // and the index must lie within the number of buttons.
            int initial = dealCabinClasses.isEmpty() ? selectedCabinClass.getIndexOfSelected() : 0;
            ((RadioButton) cabinClassGroup.getChildAt(initial)).setChecked(true);
            ((RadioButton) cabinClassGroup.getChildAt(initial)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_tick), null);
            // Remembers the valid checked button so that a disabled choice can be reverted to it.
            checkedButtonId = cabinClassGroup.getCheckedRadioButtonId();
        }
        cabinClassGroup.setOnCheckedChangeListener(this);
        return inflated;
    }

    /**
     * Method to create and add cabin class radio buttons to radio group
     */
    public void populateRadioButtons() {
        int i = 0;
        for (CabinClassObject entry : cabinClasses) {
            RadioButton cabinRadioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.custom_radio_button, null);
            MerciUtilities.setStyledText(textHelper.getFontStyle("list2ItemsText"), entry.getCabinClassName(), null, cabinRadioButton);
            cabinRadioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Odd rows get the alternate background, which gives striped rows.
            if (i % 2 != 0) {
                cabinRadioButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.list2ItemsAlternateRowBackground));
            }
            styleButton(cabinRadioButton, entry);
            cabinClassGroup.addView(cabinRadioButton);
            i++;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == View.NO_ID) {
            // Selection cleared because no enabled button was checked before.
            selectedCabinClass = null;
            return;
        }
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        int index = group.indexOfChild(button);
        // Children are added in list order, so the child index maps directly to cabinClasses.
        selectedCabinClass = cabinClasses.get(index);
        if (!selectedCabinClass.isDisabled()) {
            checkedButtonId = checkedId;
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_tick), null);
            selectedCabinClass.setIndexOfSelected(index);
            cabinClassListener.onCabinClassSelected(selectedCabinClass);
            PaxCabinDialogFragment.setHeaderLabels(null, selectedCabinClass.getCabinClassName());
            // Clear tick marks
            for (int childIndex = 0; childIndex < group.getChildCount(); childIndex++) {
                if (childIndex != index) {
                    ((RadioButton) group.getChildAt(childIndex)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
            }
        } else {
            // A disabled class is reported through onCabinClassChanged and the previous button is
            // re-checked (or the selection cleared if none); that triggers this listener again.
            // selectedCabinClass is left pointing at the disabled class until that second call.
            cabinClassListener.onCabinClassChanged(selectedCabinClass);
            group.check(checkedButtonId);
        }
    }

    /**
     * Method to handle passenger changes and apply pax restrictions to the cabin classes
     *
     * @param showTypeSearch flag to show availability
     * @param selectedPax    active selected pax
     * @param selectablePax  all the selectable pax
     * @param dependentMap   dependent pax types
     */
    public void updatePaxTypes(boolean showTypeSearch, PaxTypeObject selectedPax, ArrayList<PaxTypeObject> selectablePax, HashMap<String, ArrayList<String>> dependentMap) {
        // Restrictions change disabled flags in cabinClasses, so the button styles must be
        // refreshed afterwards.
        MerciUtilities.applyPaxRestriction(showTypeSearch, cabinClasses, selectedPax, selectablePax, dependentMap);
        refreshButtonStyles();
    }

    /**
     * Method to update cabin class radio button styles based on disabled state
     */
    private void refreshButtonStyles() {
        for (int i = 0; i < cabinClassGroup.getChildCount(); i++) {
            // Assumes the buttons and cabinClasses are the same length and in the same order.
            styleButton((RadioButton) cabinClassGroup.getChildAt(i), cabinClasses.get(i));
        }
    }

    /**
     * Method to modify individual cabin class button style based on disabled state
     *
     * @param button           the radio button to style
     * @param cabinClassObject the cabin class shown by the button
     */
    private void styleButton(RadioButton button, CabinClassObject cabinClassObject) {
        if (cabinClassObject.isDisabled()) {
            // Disabled buttons are dimmed and lose their tick, but they stay clickable;
            // onCheckedChanged reverts the selection.
            button.setAlpha(0.4f);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            button.setAlpha(1.0f);
        }
    }
}
