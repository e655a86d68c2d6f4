/*
 * Shows an ArrayAdapter's items in hint styling, for both the closed view and the open dropdown
 * list. Each row comes from ArrayAdapter and then gets the "hintText" font style and the hintText
 * color.
 */
package com.dalrotia.merci.app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;

public class HintArrayAdapter<T> extends ArrayAdapter<T> {

    private FontLoader textProvider = new FontLoader();

    public HintArrayAdapter(Context context, int resource, ArrayList<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        // The cast requires the resource layout to be a bare TextView; any other root view throws
        // ClassCastException.
        TextView view = (TextView) super.getView(position, convertView, parent);
        MerciUtilities.applyTextStyle(textProvider.getFontStyle("hintText"), view);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.hintText));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Styled the same as getView, so the closed view and the dropdown rows look alike.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        MerciUtilities.applyTextStyle(textProvider.getFontStyle("hintText"), view);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.hintText));
        return view;
    }

}
