package com.dalrotia.mobile.autocompletelibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotia.mobile.autocompletelibrary.adapter.AutoCompleteAdapter;
import com.dalrotia.mobile.autocompletelibrary.adapter.NearestAirportAdapter;
import com.dalrotia.mobile.autocompletelibrary.model.AutocompleteStyle;
import com.dalrotia.mobile.autocompletelibrary.model.SearchEntry;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;
import com.dalrotia.mobile.autocompletelibrary.model.SuggestionListener;
import com.dalrotia.mobile.autocompletelibrary.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searchable list of places: a title, an input that filters the list as the user types, an
 * optional "nearby" section filled from the device location, the recent picks and the favourites,
 * each under its header, and the full list under a header.
 * A pick is reported through {@link ItemClickListener}; {@link #getSelectedItem()} then gives it as
 * "CODE#City,Name", or "CODE#Name" for an entry without a city (a country, a route's airport), so
 * the callers' "CODE#City,..." / "code#name,..." reading finds the name to show.
 */
public class AutoCompleteView extends LinearLayout implements SuggestionListener {

    /** Offset the adapter adds to positions taken from a filtered list. */
    private static final int FILTERED_OFFSET = 5000000;
    /** Search keys are "category#label#value". */
    private static final int MODE_CATEGORY_LABEL_VALUE = 3;

    /** The list shown after the last filtering, which filtered positions refer to. */
    private static ArrayList<SearchItem> listObjects = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(String current);

        void onBackClick();
    }

    private final TextView titleView;
    private final EditText inputView;
    private final TextView noMatchView;
    private final TextView nearbyHeaderView;
    private final ProgressBar nearbyProgress;
    private final RecyclerView nearbyList;
    private final RecyclerView itemList;
    private final ImageView locationButton;
    private final AutocompleteStyle style = new AutocompleteStyle();

    private ArrayList<SearchItem> items = new ArrayList<>();
    private List<SearchEntry> nearbyAirports = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private AutoCompleteAdapter adapter;
    private String allAirportsHeader = "";
    private String favoritesHeader = "";
    private String recentHeader = "";
    private String key;
    private boolean recent;
    private boolean favorite;
    private String selectedItem;

    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.autocomplete_view, this, true);
        titleView = (TextView) findViewById(R.id.autocomplete_title);
        inputView = (EditText) findViewById(R.id.autocomplete_input);
        noMatchView = (TextView) findViewById(R.id.autocomplete_no_match);
        nearbyHeaderView = (TextView) findViewById(R.id.nearby_header);
        nearbyProgress = (ProgressBar) findViewById(R.id.nearby_progress);
        nearbyList = (RecyclerView) findViewById(R.id.nearby_list);
        itemList = (RecyclerView) findViewById(R.id.autocomplete_list);
        locationButton = (ImageView) findViewById(R.id.current_location);
        nearbyList.setLayoutManager(new LinearLayoutManager(context));
        itemList.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.autocomplete_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBackClick();
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    showItems(items);
                } else if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                if (nearbyList.getAdapter() != null) {
                    ((NearestAirportAdapter) nearbyList.getAdapter()).filterAirports(s.toString());
                }
            }
        });
    }

    /**
     * @param key      the storage key of the list's recent picks
     * @param title    the page title
     * @param hint     the input hint
     * @param recent   whether the recent picks are listed and each pick is stored
     * @param favorite whether the favourites (the enabled items) are listed under their own header
     */
    public void initialize(Context context, String key, String title, String hint, boolean recent, boolean favorite) {
        this.key = key;
        this.recent = recent;
        this.favorite = favorite;
        titleView.setText(title);
        inputView.setHint(hint);
    }

    public void setData(ArrayList<SearchItem> data) {
        ArrayList<SearchItem> favorites = new ArrayList<>();
        ArrayList<SearchItem> others = new ArrayList<>();
        for (SearchItem item : data) {
            (favorite && item.isEnabled() ? favorites : others).add(item);
        }
        items = new ArrayList<>();
        if (recent) {
            addSection(recentHeader, new PreferenceStore(getContext()).getObjects(key, SearchItem.class));
        }
        addSection(favoritesHeader, favorites);
        items.add(header(allAirportsHeader));
        items.addAll(others);
        showItems(items);
    }

    private void addSection(String label, ArrayList<SearchItem> section) {
        if (!section.isEmpty()) {
            items.add(header(label));
            items.addAll(section);
        }
    }

    private static SearchItem header(String label) {
        SearchItem header = new SearchItem();
        header.setLabel(label);
        header.setVisible(true);
        return header;
    }

    private void showItems(ArrayList<SearchItem> shown) {
        ArrayList<SearchItem> copy = new ArrayList<>(shown);
        listObjects = new ArrayList<>(copy);
        adapter = new AutoCompleteAdapter(getContext(), copy, MODE_CATEGORY_LABEL_VALUE, style);
        adapter.setItemClickListener(this);
        adapter.setEmptyStateListener(new AutoCompleteAdapter.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                noMatchView.setVisibility(isEmpty ? VISIBLE : GONE);
            }
        });
        noMatchView.setVisibility(GONE);
        itemList.setAdapter(adapter);
    }

    public static void setListObjects(ArrayList<SearchItem> objects) {
        listObjects = objects;
    }

    @Override
    public void onItemSelected(int index) {
        SearchItem item = index >= FILTERED_OFFSET ? listObjects.get(index - FILTERED_OFFSET) : listObjects.get(index);
        // A filtered row is rebuilt from its "category#label#value" key, where a missing city reads "null".
        select(item.getCategory(), "null".equals(item.getValue()) ? null : item.getValue(), item.getLabel());
    }

    @Override
    public void onEntrySelected(SearchEntry entry) {
        // A nearby entry's city holds its distance, not a place name.
        select(entry.getCode(), null, entry.getName());
    }

    private void select(String code, String city, String name) {
        selectedItem = code + "#" + (city == null ? name : city + "," + name);
        if (recent) {
            remember(code, city, name);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedItem);
        }
    }

    /** Stores a pick first among the list's recent picks (a selected item), in place of an earlier pick of it. */
    private void remember(String code, String city, String name) {
        PreferenceStore store = new PreferenceStore(getContext());
        ArrayList<SearchItem> picks = store.getObjects(key, SearchItem.class);
        for (Iterator<SearchItem> it = picks.iterator(); it.hasNext(); ) {
            SearchItem pick = it.next();
            if (TextUtils.equals(pick.getCategory(), code) && TextUtils.equals(pick.getLabel(), name)) {
                it.remove();
            }
        }
        SearchItem pick = new SearchItem();
        pick.setCategory(code);
        pick.setValue(city);
        pick.setLabel(name);
        pick.setSelected(true);
        picks.add(0, pick);
        store.putObjects(key, picks);
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAllAirportsHeader(String header) {
        allAirportsHeader = header;
    }

    public void setFavoritesHeader(String header) {
        favoritesHeader = header;
    }

    public void setRecentHeader(String header) {
        recentHeader = header;
    }

    public void setNearbyAirportsHeader(String header) {
        nearbyHeaderView.setText(header);
    }

    public void setNoMatchText(String text) {
        noMatchView.setText(text);
    }

    public void enableNearbyAirports() {
        locationButton.setVisibility(VISIBLE);
    }

    public void setNearbyAirports(List<SearchEntry> airports) {
        nearbyAirports = airports;
        nearbyList.setAdapter(new NearestAirportAdapter(airports, style, this));
    }

    public List<SearchEntry> getCachedNearbyAirportsList() {
        return nearbyAirports;
    }

    public void expandNearbyAirports(boolean showProgress) {
        nearbyHeaderView.setVisibility(VISIBLE);
        nearbyList.setVisibility(VISIBLE);
        nearbyProgress.setVisibility(showProgress ? VISIBLE : GONE);
    }

    public void collapseNearbyAirports() {
        nearbyHeaderView.setVisibility(GONE);
        nearbyList.setVisibility(GONE);
    }

    public void clearNearbyAirports() {
        nearbyAirports = new ArrayList<>();
        nearbyList.setAdapter(null);
    }

    public void showNearbyProgress() {
        nearbyHeaderView.setVisibility(VISIBLE);
        nearbyProgress.setVisibility(VISIBLE);
    }

    public void hideNearbyProgress() {
        nearbyProgress.setVisibility(GONE);
    }

    public void resetLocationButton() {
        locationButton.setEnabled(true);
    }

    public void setInputTextStyle(Typeface font, int color) {
        applyStyle(inputView, font, color);
    }

    public void setHintTextStyle(Typeface font, int color) {
        inputView.setHintTextColor(color);
    }

    /** The headers; the adapter draws favourites in the header colour, and nearby distances in this font. */
    public void setTitleTextStyle(Typeface font, int color) {
        applyStyle(nearbyHeaderView, font, color);
        style.setHeaderTypeface(font);
        style.setEmptyTypeface(font);
        style.setHintSize(color);
    }

    public void setPageHeaderTextStyle(Typeface font, int color) {
        applyStyle(titleView, font, color);
    }

    /** The list's rows and the favourites' font. */
    public void setPrimaryItemsTextStyle(Typeface font, int color) {
        style.setHintTypeface(font);
        style.setItemTypeface(font);
        style.setEmptySize(color);
    }

    /** The no-match text and the nearby airports' distances. */
    public void setSecondaryItemsTextStyle(Typeface font, int color) {
        applyStyle(noMatchView, font, color);
        style.setStrokeWidth(color);
    }

    /** The recent picks. */
    public void setVisitedItemsTextStyle(Typeface font, int color) {
        style.setErrorTypeface(font);
        style.setMarginRight(color);
    }

    /** The nearby airports' rows. */
    public void setNearbyItemsTextStyle(Typeface font, int color) {
        style.setSelectedTypeface(font);
        style.setEmptySize(color);
    }

    private static void applyStyle(TextView view, Typeface font, int color) {
        if (font != null) {
            view.setTypeface(font);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
