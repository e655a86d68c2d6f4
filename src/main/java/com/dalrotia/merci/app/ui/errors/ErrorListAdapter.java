package com.dalrotia.merci.app.ui.errors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.hf.R;

import java.util.ArrayList;

/**
 * Class to hold a list of errors which can be displayed in a recycler view
 */
public class ErrorListAdapter extends RecyclerView.Adapter<ErrorListAdapter.ErrorViewHolder> {
    /**
     * Held by reference, not copied; changes to the caller's list show up only after the adapter
     * is told to refresh.
     */
    private ArrayList<String> messages;
    private Context context;

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        /**
         * Constructor
         * @param view the base view this holder is encapsulating
         */
        ErrorViewHolder(View view) {
            super(view);
            // The inflated item layout must contain a TextView with this id, or messageView is
            // null and binding fails.
            messageView = view.findViewById(R.id.error_message);
        }
    }

    /**
     * Constructor
     * @param context android context
     * @param messages the messages to populate list with
     */
    public ErrorListAdapter(Context context, ArrayList<String> messages) {
        this.messages = messages;
        this.context = context;
    }

    /**
     * Create a ViewHolder to encsapsulate information
     * @return the ViewHolder
     */
    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, as the RecyclerView
        // adds the item itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_error, parent, false);
        return new ErrorViewHolder(view);
    }

    /**
     * Bind data to the given view holder
     * @param errorViewHolder the view holder to bind to
     * @param i the position in the list to bind data from
     */
    @Override
    public void onBindViewHolder(ErrorViewHolder errorViewHolder, int i) {
        // The position always comes from getItemCount, so it stays in range only while the list is
        // not changed without notifying the adapter.
        errorViewHolder.messageView.setText(messages.get(i));
    }

    /**
     * @return the number of items in the list
     */
    @Override
    public int getItemCount() {
        // A null message list fails here on the first layout pass.
        return messages.size();
    }
}
