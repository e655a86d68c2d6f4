/*
 * Binds a list of saved search pages to recycler rows, one row per entry. onCreateViewHolder
 * inflates the row layout and caches its child views in a holder, and onBindViewHolder fills those
 * views from the search page at that position. The trip type decides which dates, icon and
 * airports a row shows, and the passenger counts are summed. Each row's click is passed to the
 * listener with its position. A row slides up only the first time a position higher than any
 * earlier one is bound.
 */
package com.dalrotia.merci.app.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SearchPageObject> searchPages;
    private OnItemActionListener clickListener;
    private FontLoader labels;

    /**
     * Highest position that has already played the entry animation; it starts at -1 so that
     * position 0 animates on the first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Shows weekday, day of month and short month name in the device's default locale.
     */
    private DateFormatter dateFormat = new DateFormatter("EEE, d MMM", Locale.getDefault());

    /**
     * Finds the row's child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    class RecentSearchViewHolder extends RecyclerView.ViewHolder {
        TextView fromText, toText, dateRangeText, paxCountText, cabinClassText;
        TextView hintText, dividerView;
        ImageView iconImage;
        RelativeLayout layout;

        RecentSearchViewHolder(View view) {
            super(view);
            fromText = (TextView) view.findViewById(R.id.recent_search_from);
            toText = (TextView) view.findViewById(R.id.recent_search_to);
            dateRangeText = (TextView) view.findViewById(R.id.recent_search_date_range);
            paxCountText = (TextView) view.findViewById(R.id.recent_search_no_of_pax);
            cabinClassText = (TextView) view.findViewById(R.id.recent_search_cabin_class);
            iconImage = (ImageView) view.findViewById(R.id.recent_searches_icon);
            hintText = (TextView) view.findViewById(R.id.tripSegmentsLeft);
            dividerView = (TextView) view.findViewById(R.id.recent_search_divider);
            layout = (RelativeLayout) view.findViewById(R.id.recent_search_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is passed on but never used, because every row uses the same layout.
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a RecentSearchViewHolder.
        populateItem((RecentSearchViewHolder)viewHolder, i);
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show once the RecyclerView
     * is told to rebind.
     */
    public RecentSearchAdapter(Context context, ArrayList<SearchPageObject> searchPages, OnItemActionListener clickListener) {
        this.context = context;
        this.searchPages = searchPages;
        this.clickListener = clickListener;
        labels = new FontLoader();
    }


    public RecentSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_search, parent, false);
        RecentSearchViewHolder viewHolder = new RecentSearchViewHolder(view);
        return viewHolder;
    }

    public void populateItem(final RecentSearchViewHolder holder, final int position) {
        SearchPageObject searchPage = searchPages.get(position);
        String fromAirport = "";
        String toAirport = "";
        // A trip type of "R" shows a range from the page's own depTime to its arrTime, both read
        // as milliseconds since the epoch.
        if ("R".equals(searchPage.getTripType())) {
            MerciUtilities.setStyledText(labels.getFontStyle("list5SecondaryItemsText"),
                    dateFormat.format(new Date(searchPage.getDepTime())) + " - " + dateFormat.format(new Date(searchPage.getArrTime())), null, holder.dateRangeText);
            holder.iconImage.setImageResource(R.drawable.img_roundtrip);
            fromAirport = searchPage.getDepartureAirportCode();
            toAirport = searchPage.getReturnAirportCode();
            holder.hintText.setVisibility(View.GONE);
        } else if ("O".equals(searchPage.getTripType())) {
            MerciUtilities.setStyledText(labels.getFontStyle("list5SecondaryItemsText"),
                    dateFormat.format(new Date(searchPage.getDepTime())), null, holder.dateRangeText);
            holder.iconImage.setImageResource(R.drawable.img_oneway);
            fromAirport = searchPage.getDepartureAirportCode();
            toAirport = searchPage.getReturnAirportCode();
            holder.hintText.setVisibility(View.GONE);

        } else {
            // Any other trip type is read as multi-city. When the leg list is null or empty,
            // nothing in this branch runs: both airport labels get empty strings and the date,
            // icon and hint views keep whatever they last showed.
            List<SearchObject> multiCitySearch = searchPage.getMultiCityObjects();
            if (multiCitySearch != null && multiCitySearch.size() > 0) {

                SearchObject firstCity = multiCitySearch.get(0);
                long firstDepartureTime = firstCity.getDepTime();
                // The range runs from the first leg's departure to the last leg's departure, so
                // with three legs it ends at the third leg's departure; no leg's arrival time is
                // used.
                long lastDepartureTime = multiCitySearch.get(multiCitySearch.size() - 1).getDepTime();
                fromAirport = firstCity.getDepartureAirportCode();
                toAirport = firstCity.getReturnAirportCode();
                MerciUtilities.setStyledText(labels.getFontStyle("list5SecondaryItemsText"),
                        dateFormat.format(new Date(firstDepartureTime)) + " - " + dateFormat.format(new Date(lastDepartureTime)), null, holder.dateRangeText);
                holder.iconImage.setImageResource(R.drawable.img_oneway);
                holder.hintText.setVisibility(View.VISIBLE);
                String text = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_tripcard_multicity", context);
                // The placeholder gets the number of legs after the first, so three legs give "2".
                text = MerciUtilities.formatPlaceholders(text, new String[]{String.valueOf(multiCitySearch.size() - 1)});
                MerciUtilities.setStyledText(labels.getFontStyle("hinterText"), text, null, holder.hintText);
            }
        }

        MerciUtilities.setStyledText(labels.getFontStyle("list5PrimaryItemsText"),
                fromAirport, null, holder.fromText);
        MerciUtilities.setStyledText(labels.getFontStyle("list5PrimaryItemsText"),
                toAirport, null, holder.toText);

        // Each passenger type's count is stored as a string, so counts "2" and "1" add up to 3. A
        // count that is not an integer string makes parseInt throw NumberFormatException.
        int paxCount = 0;
        List<PaxTypeObject> paxTypes = searchPage.getPaxTypeObjects();
        for (PaxTypeObject paxObject : paxTypes) {
            paxCount += Integer.parseInt(paxObject.getPaxTypeCount());
        }
        MerciUtilities.setStyledText(labels.getFontStyle("list5PrimaryItemsText"),
                String.valueOf(paxCount), null, holder.paxCountText);

        MerciUtilities.setStyledText(labels.getFontStyle("list5SecondaryItemsText"),
                searchPage.getCabinClassObject().getCabinClassName(), null, holder.cabinClassText);
        // The flag is read on every bind and both branches set visibility explicitly, so a
        // recycled row never keeps the cabin label state of the search it showed before.
        String hideCabinClass = AppUtils.getStoredValue("appHideCabinClass");
        if (MerciUtilities.isTrueString(hideCabinClass)) {
            holder.cabinClassText.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.cabinClassText.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        animateEntry(holder.itemView, position);
        // The listener captures the position this row was bound with, and that index is what
        // onItemClick receives.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchPages.size();
    }


    /**
     * Only positions above lastAnimatedPosition animate. After rows 0 to 4 have shown, scrolling
     * back to row 2 binds it without animation, and nothing here resets the record.
     */
    private void animateEntry(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_up);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }
}
