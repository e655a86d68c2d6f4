/*
 * Lists nearby airport entries in a RecyclerView and narrows them by text. The adapter keeps the
 * full list and a separate filtered list. filterAirports rebuilds the filtered list and redraws
 * it, and both binding and clicks read positions from that filtered list. Each row shows the code
 * and name, plus city and country when a country is present, with colors and sizes from the
 * AutocompleteStyle. A click passes the entry to the SuggestionListener.
 */
package com.dalrotia.mobile.autocompletelibrary.adapter;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.R;
import com.dalrotia.mobile.autocompletelibrary.model.AutocompleteStyle;
import com.dalrotia.mobile.autocompletelibrary.model.SearchEntry;
import com.dalrotia.mobile.autocompletelibrary.model.SuggestionListener;

import java.util.ArrayList;
import java.util.List;

public class NearestAirportAdapter extends RecyclerView.Adapter {
    private List<SearchEntry> airports;
    /**
     * A separate list, so clearing it during filtering never changes airports.
     */
    private List<SearchEntry> filteredAirports;
    private AutocompleteStyle style;
    SuggestionListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAirportViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds NearestAirportViewHolder.
        bindViewHolder((NearestAirportAdapter.NearestAirportViewHolder) holder, position);
    }

    /**
     * Copies every entry into the filtered list, so all entries show until filterAirports is
     * called.
     */
    public NearestAirportAdapter(List<SearchEntry> airports, AutocompleteStyle style, SuggestionListener callback) {
        this.airports = airports;
        this.filteredAirports = new ArrayList<>();
        this.filteredAirports.addAll(airports);
        this.style = style;
        this.clickListener = callback;
    }

    public NearestAirportViewHolder createAirportViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearest_airport_item, parent, false);
        return new NearestAirportViewHolder(v);
    }

    public void bindViewHolder(NearestAirportViewHolder holder, int position) {

        SearchEntry airport = filteredAirports.get(position);
        bindAirport(holder, airport);
        // Fonts, sizes and colors are applied again on each bind, because holders are recycled.
        applyTypefaces(holder);
        applyTextSizes(holder);
        applyStyle(holder);
        // The distance view is hidden when the entry has no country, so a recycled row does not
        // show its old text.
        if (!TextUtils.isEmpty(airport.getCountry())) {
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }
    }

    private void applyStyle(NearestAirportViewHolder holder) {
        holder.itemView.setBackgroundColor(style.getErrorSize());
        holder.codeView.setTextColor(style.getEmptySize());
        holder.nameView.setTextColor(style.getEmptySize());
        holder.distanceView.setTextColor(style.getStrokeWidth());
        // Tints the distance view's background drawable, so the layout must give that view a
        // background.
        holder.distanceView.getBackground().setColorFilter(style.getShadowDistance(), PorterDuff.Mode.SRC_ATOP);
    }

    private void applyTypefaces(NearestAirportViewHolder holder) {
        holder.codeView.setTypeface(style.getSelectedTypeface(), Typeface.BOLD);
        holder.nameView.setTypeface(style.getSelectedTypeface());
        holder.distanceView.setTypeface(style.getHeaderTypeface());
    }

    private void applyTextSizes(NearestAirportViewHolder holder) {
        // All three sizes are set only when getSelectedTextColor() is nonzero; the distance view
        // then takes getSelectionColor() as its size in sp.
        if (style.getSelectedTextColor() != 0) {
            holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSelectedTextColor());
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSelectedTextColor());
            holder.distanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSelectionColor());
        }
    }

    private void bindAirport(NearestAirportViewHolder holder, SearchEntry airport) {
        holder.codeView.setText(airport.getCode());
        holder.nameView.setText(airport.getName());

        if (!TextUtils.isEmpty(airport.getCountry())) {
            // City and lowercased country are joined by a space; without a country the text is
            // left unchanged and bindViewHolder hides the view.
            holder.distanceView.setText(airport.getCity() + " " + airport.getCountry().toLowerCase());
        }
    }

    public class NearestAirportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView codeView;
        public TextView nameView;
        public TextView distanceView;
        public ImageView iconView;

        public NearestAirportViewHolder(View v) {
            super(v);
            bindViews(v);
            // The icon is tinted once at creation, since style is assigned only in the
            // constructor.
            iconView.setColorFilter(style.getShadowColor());
            itemView.setOnClickListener(this);
        }

        private void bindViews(View v) {
            codeView = v.findViewById(R.id.code);
            nameView = v.findViewById(R.id.name);
            distanceView = v.findViewById(R.id.distance);
            iconView = v.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // A click during a layout change has no position and is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Reads the filtered list, so the entry passed on is the one on the row that
                    // was clicked.
                    clickListener.onEntrySelected(filteredAirports.get(position));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredAirports.size();
    }

    /**
     * query must not be null, and every entry needs a non-null code and name. An empty query
     * restores all entries. Otherwise matching is a case-insensitive substring test on code or
     * name: query Ab becomes ab and keeps an entry whose code is XAB.
     */
    public void filterAirports(String query) {
        filteredAirports.clear();
        if (query.isEmpty()) {
            filteredAirports.addAll(airports);
        } else {
            query = query.toLowerCase();
            for (SearchEntry airport : airports) {
                if (airport.getCode().toLowerCase().contains(query) || airport.getName().toLowerCase().contains(query)) {
                    filteredAirports.add(airport);
                }
            }
        }
        // The whole list is redrawn, since any number of rows may have changed.
        notifyDataSetChanged();
    }
}
