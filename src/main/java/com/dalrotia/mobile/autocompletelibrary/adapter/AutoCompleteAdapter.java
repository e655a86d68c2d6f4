/*
 * Shows a list of SearchItem rows in a RecyclerView, as header rows or styled item rows, and
 * narrows that list by typed text through Android's Filter. The constructor builds string search
 * keys from the items according to mode, and reads fonts and text sizes from the AutocompleteStyle
 * once. A filter pass matches keys against the input. publishResults then empties items, rebuilds
 * it from the matched keys, redraws the list and hands a copy to AutoCompleteView. Clicks report
 * the row position to the SuggestionListener, with an offset once any filtering has run.
 */
package com.dalrotia.mobile.autocompletelibrary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.AutoCompleteView;
import com.dalrotia.mobile.autocompletelibrary.R;
import com.dalrotia.mobile.autocompletelibrary.model.AutocompleteStyle;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;
import com.dalrotia.mobile.autocompletelibrary.model.SuggestionListener;

import java.util.ArrayList;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Keys are built once in the constructor and never rebuilt, so each filter pass searches the
     * original items even after earlier results have replaced the contents of items.
     */
    private ArrayList<String> searchKeys = new ArrayList<>();
    /**
     * Holds the list passed to the constructor, not a copy, so publishResults clears and refills
     * the caller's list in place.
     */
    private ArrayList<SearchItem> items = new ArrayList<>();
    private SuggestionListener itemClickListener;
    /**
     * Text sizes in sp read from the style in loadStyles; 0 means the layout's own size is kept.
     */
    private int selectedTextSize;
    private int primaryTextSize;
    private int headerTextSize;
    private int disabledTextSize;
    /**
     * Set true by the first filter pass and never set back here, so from then on every click
     * reports an offset position.
     */
    private boolean filtering = false;
    /**
     * Highest position animated so far; rows at or below it are not animated again, and filtering
     * does not reset it.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Selects the key format: 1 is label, 2 is category and label, 3 is category, label and value;
     * any other value builds no keys and adds no items.
     */
    private int mode;
    private Context context;
    private Typeface selectedTypeface;
    private Typeface headerTypeface;
    private Typeface disabledTypeface;
    private Typeface primaryTypeface;
    private AutocompleteStyle style;
    private SuggestionFilter suggestionFilter;
    private EmptyStateListener emptyStateListener;

    /**
     * Keys and styles are built right away, so items, mode and style must be assigned before those
     * calls, and style must not be null.
     */
    public AutoCompleteAdapter(Context context, ArrayList<SearchItem> items, int mode, AutocompleteStyle style) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.style = style;
        buildSearchKeys();
        loadStyles();
    }

    /**
     * Must be set before any filter result is published, because publishResults calls it without a
     * null check.
     */
    public void setEmptyStateListener(EmptyStateListener emptyListener) {
        this.emptyStateListener = emptyListener;
    }

    public void setItemClickListener(SuggestionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //Used when filtering inputs
    private void buildSearchKeys() {
        // Only items that are neither enabled, selected nor visible get a key, so header rows and
        // rows in either highlighted state are never searchable. Parts are joined with #: category
        // A and label B give A#B in mode 2.
        for (SearchItem item : items)
            if (!item.isEnabled() && !item.isSelected() && !item.isVisible())
                switch (mode) {
                    case 1:
                        searchKeys.add(item.getLabel());
                        break;

                    case 2:
                        searchKeys.add(item.getCategory() + "#" + item.getLabel());
                        break;

                    case 3:
                        searchKeys.add(item.getCategory() + "#" + item.getLabel() + "#" + item.getValue());
                        break;

                    default:
                        break;
                }
    }

    /**
     * Each typeface falls back to Typeface.DEFAULT when the style has none. Each size is the style
     * value as it is, with 0 staying 0; for example, getHintColor() returning 14 gives a primary
     * size of 14 sp.
     */
    private void loadStyles() {
        primaryTypeface = style.getHintTypeface() != null ? style.getHintTypeface() : Typeface.DEFAULT;
        primaryTextSize = style.getHintColor() != 0 ? style.getHintColor() : 0;

        selectedTypeface = style.getErrorTypeface() != null ? style.getErrorTypeface() : Typeface.DEFAULT;
        selectedTextSize = style.getErrorColor() != 0 ? style.getErrorColor() : 0;

        headerTypeface = style.getEmptyTypeface() != null ? style.getEmptyTypeface() : Typeface.DEFAULT;
        headerTextSize = style.getEmptyColor() != 0 ? style.getEmptyColor() : 0;

        disabledTypeface = style.getItemTypeface() != null ? style.getItemTypeface() : Typeface.DEFAULT;
        disabledTextSize = style.getItemColor() != 0 ? style.getItemColor() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 from getItemViewType marks a visible item, drawn with the header layout; every
        // other type gets the item layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.header_layout, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type, matching the two holders built
        // in onCreateViewHolder.
        if (holder instanceof ItemViewHolder)
            bindItem((ItemViewHolder) holder, position);
        else if (holder instanceof HeaderViewHolder)
            bindHeader((HeaderViewHolder) holder, position);
    }

    /**
     * Header color, font and background come from the style; the size is applied only when it is
     * nonzero, otherwise the layout's size stays.
     */
    private void bindHeader(HeaderViewHolder holder, int position) {
        SearchItem item = items.get(position);
        holder.title.setText(item.getLabel());

        holder.title.setTextColor(style.getHintSize());
        holder.title.setTypeface(headerTypeface);
        if (headerTextSize != 0)
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
        holder.title.setBackgroundColor(style.getMarginLeft());
    }

    /**
     * Text and font are set first, then the state style overrides colors, fonts and sizes; the
     * last steps animate the row and color its divider.
     */
    private void bindItem(ItemViewHolder holder, int position) {
        SearchItem item = items.get(position);
        holder.nameView.setText(item.getLabel());
        holder.nameView.setTypeface(primaryTypeface);
        if (primaryTextSize != 0) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, primaryTextSize);
        }

        if (item.getCategory() != null) {
            holder.codeView.setVisibility(View.VISIBLE);
            holder.codeView.setText(item.getCategory());
            holder.codeView.setTypeface(primaryTypeface, Typeface.BOLD);
            if (primaryTextSize != 0) {
                holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, primaryTextSize);
            }
        } else {
            // Holders are recycled, so the view is hidden here and shown again above for items
            // that have a category.
            holder.codeView.setVisibility(View.GONE);
        }

        // Selected takes precedence over enabled. Only the plain branch resets the divider height,
        // so the other states keep whatever height the recycled view already has.
        if (item.isSelected()) {
            applySelectedStyle(holder);
        } else if (item.isEnabled()) {
            applyDisabledStyle(holder);
        } else {
            applyPlainStyle(holder);
        }

        // Rows animate only when the style's isShowDivider flag is set; the 400 passed here
        // becomes 500 ms inside animateIn.
        if (style.isShowDivider()) {
            animateIn(holder.itemView, position, 400);
        }
        holder.dividerView.setBackgroundColor(style.getItemHeight());
    }

    private void applyPlainStyle(ItemViewHolder holder) {
        holder.itemView.setBackgroundColor(style.getErrorSize());
        holder.codeView.setTextColor(style.getEmptySize());
        holder.nameView.setTextColor(style.getEmptySize());
        holder.nameView.setTypeface(primaryTypeface);
        holder.codeView.setTypeface(primaryTypeface, Typeface.BOLD);
        if (primaryTextSize != 0) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, primaryTextSize);
            holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, primaryTextSize);
        }
        // The divider is forced to 1 pixel, and requestLayout is needed for the changed
        // LayoutParams to take effect.
        holder.dividerView.getLayoutParams().height = 1;
        holder.dividerView.requestLayout();
    }

    private void applyDisabledStyle(ItemViewHolder holder) {
        holder.itemView.setBackgroundColor(style.getTitleSize());
        holder.codeView.setTextColor(style.getHintSize());
        holder.nameView.setTextColor(style.getHintSize());
        holder.nameView.setTypeface(disabledTypeface);
        holder.codeView.setTypeface(disabledTypeface, Typeface.BOLD);
        if (disabledTextSize != 0) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, disabledTextSize);
            holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, disabledTextSize);
        }
    }

    private void applySelectedStyle(ItemViewHolder holder) {
        holder.itemView.setBackgroundColor(style.getItemPadding());
        holder.codeView.setTextColor(style.getMarginRight());
        holder.nameView.setTextColor(style.getMarginRight());
        holder.nameView.setTypeface(selectedTypeface);
        holder.codeView.setTypeface(selectedTypeface, Typeface.BOLD);
        if (selectedTextSize != 0) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
            holder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
        }
    }


    /**
     * Counts items, which after filtering holds only the rebuilt matches.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // 0 is a header row, 1 a regular item
        if (items.get(position).isVisible())
            return 0;
        else
            return 1;
    }

    //FILTERABLE FUNCTIONS

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every caller shares one filter and its queue of
        // requests.
        if (suggestionFilter == null) {
            suggestionFilter = new SuggestionFilter();
        }
        return suggestionFilter;
    }

    /**
     * As with any Android Filter, performFiltering runs on a worker thread and publishResults on
     * the main thread; only publishResults touches items and the views.
     */
    private class SuggestionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence input) {
            filtering = true;
            FilterResults results = new FilterResults();
            ArrayList<String> filteredSearchKeys = new ArrayList<String>();
            // For empty input, values and count are set here but overwritten below, so the result
            // is always the filtered key list, which holds every key in that case.
            if (input != null && input.length() != 0) {
                // Matching is a case-insensitive substring test on the whole key, so in modes 2
                // and 3 the input can also match the category or value: input ab matches the key
                // X#Cab.
                CharSequence text = input.toString().toLowerCase();

                for (int i = 0; i < searchKeys.size(); i++) {
                    if (searchKeys.get(i).toLowerCase().contains(text)) {
                        filteredSearchKeys.add(searchKeys.get(i));
                    }
                }
            } else {
                results.values = items;
                results.count = items.size();
                filteredSearchKeys.addAll(searchKeys);
            }
            results.values = filteredSearchKeys;
            results.count = filteredSearchKeys.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Zero matches leave items empty and report the empty state. Otherwise items is
            // rebuilt from the keys: A#B#C splits into A, B and C, which mode 3 uses as category,
            // label and value.
            if (results.count == 0) {
                emptyStateListener.onEmptyStateChanged(true);
                items.clear();
            } else {
                emptyStateListener.onEmptyStateChanged(false);
                items.clear();
                ArrayList<String> searchItems = (ArrayList<String>) results.values;
                for (int i = 0; i < searchItems.size(); i++) {
                    String[] itemData = searchItems.get(i).split("#");
                    addItem(itemData);
                }
            }
            // The whole list is redrawn because items was replaced as a whole rather than changed
            // row by row.
            notifyDataSetChanged();
            //important to avoid list reference
            AutoCompleteView.setListObjects((ArrayList<SearchItem>) items.clone());
        }

        /**
         * Adds items to the filtering list
         *
         * @param data: search key split at "#"
         */
        void addItem(String[] data) {
            // The new item keeps SearchItem's default flags; only the fields for the current mode
            // are set from data.
            SearchItem newItem = new SearchItem();
            switch (mode) {
                case 1:
                    newItem.setLabel(data[0]);
                    // An item that items already contains is skipped, so duplicate keys give one
                    // row; equality follows SearchItem.equals.
                    if (!items.contains(newItem)) {
                        items.add(newItem);
                    }
                    break;

                case 2:
                    newItem.setCategory(data[0]);
                    newItem.setLabel(data[1]);
                    if (!items.contains(newItem)) {
                        items.add(newItem);
                    }
                    break;

                case 3:
                    newItem.setCategory(data[0]);
                    newItem.setLabel(data[1]);
                    newItem.setValue(data[2]);
                    if (!items.contains(newItem)) {
                        items.add(newItem);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void animateIn(View viewToAnimate, int position, int duration) {
        // Example: position 3 with lastAnimatedPosition 2 slides in for 500 ms and moves the mark
        // to 3; binding position 2 again later does not animate it.
        int offset = position;
        duration = duration + 100;
        if (offset > lastAnimatedPosition) {
            @SuppressLint("ResourceType")
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            slideIn.setDuration(duration);
            viewToAnimate.startAnimation(slideIn);
            lastAnimatedPosition = offset;
        }
    }

    //VIEWHOLDER DECLARATION
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView codeView;
        TextView nameView;
        View dividerView;

        ItemViewHolder(View v) {
            super(v);
            codeView = v.findViewById(R.id.code);
            nameView = v.findViewById(R.id.primary_name);
            dividerView = v.findViewById(R.id.divider);

            v.setClickable(true);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while a layout change leaves the holder without a position.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // For example, position 3 is reported as 5000003 once filtering is true.
                if (filtering) {
                    // offset marks a position taken from the filtered list
                    itemClickListener.onItemSelected(getAdapterPosition() + 5000000);
                } else {
                    itemClickListener.onItemSelected(getAdapterPosition());
                }
            }
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.list_header);
        }
    }


    /**
     * Receives true when a filter pass yields no matches and false otherwise.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }
}
