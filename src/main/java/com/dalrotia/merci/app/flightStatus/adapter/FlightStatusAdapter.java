/*
 * Shows each flight status item as a card in a RecyclerView and passes taps on to a
 * FlightStatusListener. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off
 * to inflateViewHolder and bindItem. Each holder finds its views once and registers itself as the
 * click listener for both the card and its primary button. The item list is indexed by adapter
 * position both when binding and when a click is dispatched, so it must stay in step with what
 * RecyclerView has been told. setListener has to be called before any click reaches a holder.
 */
package com.dalrotia.merci.app.flightStatus.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusAction;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusItem;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusListener;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;

public class FlightStatusAdapter extends RecyclerView.Adapter<FlightStatusAdapter.FlightStatusViewHolder> {

    /**
     * Must be set through setListener before the first click, because onClick calls it directly.
     */
    private FlightStatusListener listener;
    private Context context;
    /**
     * The caller's list itself, held by reference; positions from RecyclerView index straight into
     * it.
     */
    private ArrayList<FlightStatusItem> items;
    private FontLoader styles;

    public void setListener(FlightStatusListener listener) {
        this.listener = listener;
    }

    public FlightStatusAdapter(Context context, ArrayList<FlightStatusItem> items) {
        this.context = context;
        this.items = items;
        styles = new FontLoader();
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to its parent itself. The
     * parent is passed only so the item root's layout params are resolved against it.
     */
    public FlightStatusViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.flight_status_item, parent, false);
        return new FlightStatusViewHolder(view);
    }

    public void bindItem(FlightStatusViewHolder holder, int position) {

        FlightStatusItem item = items.get(position);

        MerciUtilities.setStyledText(styles
                .getFontStyle("cardPrimaryText"), item.getDepartureCity(), null, holder.departureCity);

        MerciUtilities.setStyledText(styles
                .getFontStyle("cardPrimaryText"), item.getArrivalCity(), null, holder.arrivalCity);

        MerciUtilities.setStyledText(styles
                .getFontStyle("label"), item.getTravelDates(), null, holder.travelDates);

        holder.cardDetails.setAlpha(1.0f);

        // set booking number text
        MerciUtilities.setStyledText(styles
                .getFontStyle("cardSecondaryText"), item.getBookingNumber(), null, holder.bookingNumber);

        // The tag set here is what onClick later casts back to FlightStatusAction and hands to the
        // listener.
        setActionTag(holder);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every card gets SHOW_STATUS, whatever item it shows.
     */
    private void setActionTag(FlightStatusViewHolder holder) {
        holder.primaryButton.setTag(FlightStatusAction.SHOW_STATUS);
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's items and listener.
     */
    class FlightStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView departureCity;
        TextView arrivalCity;
        TextView travelDates;
        TextView bookingNumber;
        ImageView cardImage;
        RelativeLayout cardDetails;
        TextView primaryButton;
        CardView card;

        FlightStatusViewHolder(View itemView) {
            super(itemView);

            departureCity = itemView.findViewById(R.id.statusDepartureCity);
            arrivalCity = itemView.findViewById(R.id.statusArrivalCity);
            travelDates = itemView.findViewById(R.id.statusTravelDates);
            bookingNumber = itemView.findViewById(R.id.statusBookingNumber);
            cardImage = itemView.findViewById(R.id.statusCardImage);
            cardDetails = itemView.findViewById(R.id.statusCardDetails);

            primaryButton = itemView.findViewById(R.id.statusPrimaryBtn);
            primaryButton.setText(AppUtils.translate("tx_merci_services_paynow"));
            card = itemView.findViewById(R.id.statusCard);

            // Both views route to the one onClick, which tells them apart by view id.
            primaryButton.setOnClickListener(this);
            card.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs when the holder has been removed, or when the data changed and no
            // layout has run yet; indexing items with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            switch (v.getId()) {
                case R.id.statusPrimaryBtn:
                    // Casts back the tag set in setActionTag. A tap on the button is handled by
                    // the button, not by the card.
                    listener.onActionSelected(items.get(FlightStatusViewHolder
                                    .this.getAdapterPosition())
                            , (FlightStatusAction) primaryButton.getTag());
                    break;
                case R.id.statusCard:
                    listener.onItemSelected(items.get(FlightStatusViewHolder
                            .this.getAdapterPosition()));
                    break;
            }
        }
    }

    @Override
    public FlightStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FlightStatusViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
