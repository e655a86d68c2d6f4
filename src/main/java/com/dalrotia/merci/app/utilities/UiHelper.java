package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import com.dalrotia.merci.app.adapters.HintArrayAdapter;
import com.dalrotia.merci.app.checkin.model.CheckInData;

import java.util.ArrayList;

/**
 * Form helpers for the check-in screen: keyboard, spinner adapters, input style, and handing the
 * check-in over to the web.
 */
public class UiHelper {

    public static void hideKeyboard(View view, Context context) {
        SnackbarHelper.hideKeyboard(view, context);
    }

    /** Focuses the input and opens the keyboard on it. */
    public static void showKeyboard(TextInputEditText input, Context context) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showNoNetworkMessage(View view, Context context) {
        SnackbarHelper.showNoNetworkMessage(view, context);
    }

    public static void launchCheckIn(CheckInData data, Context context, String type) {
        SnackbarHelper.openWebCheckIn(data, context, type);
    }

    /** Spinner adapter whose items are styled as hint text. */
    public static ArrayAdapter<String> createSpinnerAdapter(ArrayList<String> items, Context context) {
        ArrayAdapter<String> adapter = new HintArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Gives the input the "inputText" style. */
    public static void applyInputStyle(TextInputEditText input) {
        MerciUtilities.applyTextStyle(new FontLoader().getFontStyle("inputText"), input);
    }

    public static void setStatusBarColor(AppCompatActivity activity, int colorRes, Context context) {
        SnackbarHelper.setStatusBarColor(activity, colorRes, context);
    }
}
