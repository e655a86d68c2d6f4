/*
 * Shows a long-duration snackbar that lists error messages in a vertical RecyclerView instead of
 * its usual single line of text, with repeated messages shown only once.
 */
package com.dalrotia.merci.app.dialogs;

import timber.log.Timber;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.dalrotia.merci.app.ui.errors.ErrorListAdapter;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SnackbarHelper {

    public static void showErrorSnackbar(View rootView, ArrayList<String> errors) {
        try {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent for
            // rootView, which the catch below logs; other exceptions, such as one from a null
            // list, are not caught.
            Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView textView = snackLayout.findViewById(R.id.snackbar_text);
            // INVISIBLE hides the built-in text but keeps its layout space.
            textView.setVisibility(View.INVISIBLE);

            // duplicates removed, order kept
            ArrayList<String> uniqueErrors = new ArrayList<>(new LinkedHashSet<>(errors));

            LayoutInflater mInflater = LayoutInflater.from(rootView.getContext());
            View snackView = mInflater.inflate(R.layout.error_snackbar, null);
            RecyclerView errorList = snackView.findViewById(R.id.error_list);

            ErrorListAdapter adapter = new ErrorListAdapter(rootView.getContext(), uniqueErrors);
            errorList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            errorList.setAdapter(adapter);
            errorList.setNestedScrollingEnabled(false);

            // Index 0 places the list before the existing children of the snackbar layout.
            snackLayout.addView(snackView, 0);
            snackbar.show();
        } catch (IllegalArgumentException e) {
            Timber.e("Error while trying to show snackBar");

        }
    }
}
