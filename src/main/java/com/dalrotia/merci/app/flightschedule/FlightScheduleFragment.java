/*
 * Holds the timetable search screen: the user picks a departure and an arrival airport, a one-way
 * or round-trip tab, and travel dates, and each choice is stored in the shared SearchPageObject.
 * Airport and calendar dialogs are shown with this fragment as their target, and their results
 * come back through onActivityResult with request codes 1 (departure box), 2 (arrival box) and 3
 * (dates). The airportsSwapped flag records that the two airport boxes have changed places, which
 * reverses which search field each box writes to. On search, the input is validated and handed to
 * the interactor. The interactor reports back through the FlightScheduleView callbacks: showError
 * either forwards the raw response to the item listener or lists its messages, and
 * showFlightSchedule opens a web fragment with the request parameters.
 */
package com.dalrotia.merci.app.flightschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import timber.log.Timber;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.flightschedule.model.ContextHolder;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.AirportSearchDialog;
import com.dalrotia.merci.app.search.ui.CalendarDialogFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.ViewAnimator;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment acting as the view for the timetable search; it listens to its own tabs and its
 * clickable containers, and implements FlightScheduleView to receive the interactor's results.
 */
public class FlightScheduleFragment extends Fragment
        implements TabLayout.OnTabSelectedListener, View.OnClickListener, FlightScheduleView
{
    private static final String TAG = "FlightScheduleFragment";
    public FontLoader fontLoader;
    public AppController appController;
    public PreferenceStore preferenceStore;
    public DateFormatter dateFormatter;
    /**
     * One Calendar instance reused by handleDateResult for both the departure and the return date
     * before it is passed to the search object.
     */
    public Calendar calendar;
    /**
     * Airport list handed to the airport dialog; it is reloaded by loadAirportsJson, replaced by
     * the cached route list under route restriction, or narrowed by findAirportByCode.
     */
    public String airportsJson;
    @BindView(R.id.search_button) Button searchButton;
    @BindView(R.id.travel_date) TextView travelDate;
    @BindView(R.id.airport_switch) ImageView airportSwitch;
    @BindView(R.id.travel_date_text) TextView travelDateText;
    @BindView(R.id.dep_airport_city) TextView depAirportCity;
    @BindView(R.id.arr_airport_city) TextView arrAirportCity;
    @BindView(R.id.dep_airport_code) TextView depAirportCode;
    @BindView(R.id.dep_arr_container) LinearLayout depArrContainer;
    @BindView(R.id.arr_airport_container) LinearLayout arrAirportContainer;
    @BindView(R.id.dep_airport_container) LinearLayout depAirportContainer;
    @BindView(R.id.arr_airport_code) TextView arrAirportCode;
    @BindView(R.id.dep_date_container) RelativeLayout dateContainer;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    private Unbinder unbinder;
    private FlightScheduleInteractor interactor;
    public AppCache appCache;
    public Context context;
    /**
     * Public so a caller can supply an existing search before the view is created; setupViews
     * binds it when it is non-null and otherwise builds a default round-trip search.
     */
    public SearchPageObject searchPage;
    private AppCompatActivity hostActivity;
    /**
     * Collects messages from validateSearch and from hasResponseErrors for the error snackbar;
     * hasResponseErrors clears it only when the response carries a reply message list.
     */
    private final ArrayList<String> errorMessages = new ArrayList<>();
    private View rootView;
    private String departureTitle;
    private String returnTitle;
    /**
     * True while the two airport boxes sit in swapped positions; from then on the departure box
     * holds the return airport and the arrival box holds the departure airport.
     */
    private boolean airportsSwapped = false;
    /**
     * Starts empty; getErrorMessage loads the localized error table only while it is still empty,
     * and validateSearch reloads it on every call.
     */
    private JSONObject errorsJson = new JSONObject();
    private FlightScheduleItemListener itemListener;
    /**
     * Last location state reported by the airport dialog; onPause leaves the dialog open while
     * this is true.
     */
    private boolean locationUpdating;
    private AirportSearchDialog airportSearchDialog;

    /**
     * Builds the fragment with the given arguments bundle; this method does not read the bundle,
     * so searchPage, the interactor and the item listener are set separately.
     */
    public static FlightScheduleFragment newInstance( Bundle bundle )
    {
        FlightScheduleFragment fragment = new FlightScheduleFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState )
    {
        View view = inflater.inflate(
            R.layout.fragment_flight_schedule, container, false );

        // Views must be bound before setupViews touches them; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind( this, view );

        // Order matters: setupViews needs the context, fonts, formatter and airport list from
        // initDependencies, and the wiring then binds the finished fragment.
        initDependencies();
        setupViews( view );
        setupWiring();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the header is styled again each time the fragment becomes
        // visible; onStop hands the toolbar back to the activity.
        configureHeader();
    }

    /**
     * Initialise the views.
     *
     * @param view Parent view.
     */
    private void setupViews( View view )
    {
        // Dialog titles are resolved once here and chosen later according to the box and the swap
        // state.
        departureTitle = AppUtils.translate( "tx_merci_text_booking_avail_select_departure" );
        returnTitle = AppUtils.translate( "tx_merci_text_booking_avail_select_return" );

        // Create views for tabs.
        tabLayout.addTab(tabLayout.newTab().setCustomView( createTabView( tabLayout, 0 ) ));
        // Tab 0 is one-way and tab 1 is round-trip; onTabSelected, bindExistingSearch and
        // createDefaultSearch all rely on these positions.
        tabLayout.addTab(tabLayout.newTab().setCustomView( createTabView( tabLayout, 1 ) ));
        applyButtonStyles();

        // Both branches select a tab before the listener is attached below, so they call
        // applyTabStyles themselves instead of going through onTabSelected.
        if( searchPage != null )
        {
            bindExistingSearch();
        }
        else
        {
            createDefaultSearch();
        }

        // Attached only after the initial tab selection, so setup does not trigger onTabSelected.
        tabLayout.addOnTabSelectedListener(this );
        depAirportContainer.setOnClickListener( this );
        arrAirportContainer.setOnClickListener( this );
        dateContainer.setOnClickListener( this );

        // Check if route restriction is set and disable swapping if it is.
        String routeRestriction = AppUtils.getStoredValue( "routeRestriction" );
        // When route restriction is on, the swap icon gets no click listener and is dimmed and
        // disabled, so airports can only be chosen in route order.
        if( MerciUtilities.isTrueString( routeRestriction ) )
        {
            disableRouteSwitch();
        }
        else
        {
            airportSwitch.setOnClickListener( this );
        }
        searchButton.setOnClickListener( this );

        this.rootView = view;
        // Kept for onStop, which casts it back to MainActivity.
        hostActivity = (AppCompatActivity) getActivity();

        // Set the label text.
        travelDateText.setText( AppUtils.translate( "tx_merci_traveldates" ) );
        searchButton.setText( AppUtils.translate( "tx_merci_showtimetable" ) );
        travelDateText.setText( AppUtils.translate( "tx_merci_traveldate" ) );
    }

    private void configureHeader()
    {
        // Assumes the host is a MainActivity; any other host fails on this cast.
        MainActivity activity = (MainActivity) getActivity();
        activity.setNavigationIcon( ContextCompat.getDrawable( context,R.drawable.img_menu_reversed) );
        activity.getTitleLogo().setVisibility( View.GONE );
        activity.getScreenTitle().setVisibility( View.VISIBLE );

        // The translated title is passed as both text arguments.
        MerciUtilities.setStyledText(
            fontLoader.getFontStyle( "pageHeaderText" ),
            AppUtils.translate( "tx_merci_text_tt_timetable" ),
            AppUtils.translate( "tx_merci_text_tt_timetable" ),
            activity.getScreenTitle() );

        SnackbarHelper.setStatusBarColor( (AppCompatActivity) getActivity(), R.color.pageHeaderBackground, context );
    }

    /**
     * Initialise required objects.
     */
    public void initDependencies()
    {
        // The context must be read first, because the application controller, preference store,
        // cache and airport list all depend on it.
        context = getContext();
        fontLoader = new FontLoader();
        appController = (AppController) context.getApplicationContext();
        preferenceStore = new PreferenceStore( context );
        appCache = AppCache.getInstance( context );
        // Formats dates as abbreviated weekday, day and abbreviated month, using the device's
        // default locale.
        dateFormatter = new DateFormatter( "EEE, d MMM", Locale.getDefault() );
        calendar = Calendar.getInstance();
        loadAirportsJson();
    }

    private View createTabView( TabLayout tabLayout, int position )
    {
        //Inflate tabs for two tabs
        String[] tabTitle = { AppUtils.translate( "tx_merci_text_tt_one_way" ), AppUtils.translate( "tx_merci_text_tt_round_trip" ) };
        View view = LayoutInflater.from( context )
                .inflate( R.layout.custom_tab, tabLayout, false );

        // Set the tab title text
        TextView tv = view.findViewById( R.id.tabTitle );
        tv.setText( tabTitle[position] );

        return view;
    }

    private void applyButtonStyles()
    {
        MerciUtilities.applyTextStyle( fontLoader.getFontStyle( "primaryButtonText" ), searchButton );

        // The label style is applied through the list form of the helper, with the date label as
        // the only entry.
        MerciUtilities.applyTextStyles( fontLoader.getFontStyle( "label" ),
            new ArrayList<TextView>( Collections.singletonList( travelDateText ) ) );
    }

    /**
     * Binds a search object to the views in order to make any modifications.
     */
    private void bindExistingSearch()
    {
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "label" ),
            searchPage.getDepartureAirportCity(), null, depAirportCity );
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "selector1LargeText" ),
            searchPage.getDepartureAirportCode(), null, depAirportCode );

        MerciUtilities.setStyledText( fontLoader.getFontStyle( "label" ),
            searchPage.getReturnAirportCity(), null, arrAirportCity );
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "selector1LargeText" ),
            searchPage.getReturnAirportCode(), null, arrAirportCode );

        // Trip type "R" maps to the round-trip tab, which shows the departure and return dates as
        // a range; any other type is shown as one-way with a single date.
        if( searchPage.getTripType().equals( "R" ) )
        {
            tabLayout.getTabAt( 1 ).select();
            applyTabStyles( 1 );

            MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
                dateFormatter.format( new Date( searchPage.getDepTime() ) ) + " - " +
                    dateFormatter.format( new Date( searchPage.getArrTime() ) ), null, travelDate );
        }
        else
        {
            MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
                dateFormatter.format( new Date( searchPage.getDepTime() ) ), null, travelDate );
            travelDateText.setText( AppUtils.translate( "tx_merci_traveldate" ) );

            tabLayout.getTabAt( 0 ).select();

            applyTabStyles( 0 );
        }
    }

    /**
     * Creates a new search with default values.
     */
    private void createDefaultSearch()
    {
        // A new search always starts as a round trip with empty airport codes; the boxes show
        // placeholder captions until an airport is chosen.
        searchPage = new SearchPageObject();

        String departureText = AppUtils.translate( "tx_merci_new_departure" );
        String arrivalText = AppUtils.translate( "tx_merciapps_arrival" );

        MerciUtilities.setStyledText( fontLoader.getFontStyle( "selector1TinyText" ),
            String.valueOf( departureText ), null, depAirportCity );
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "selector1TinyText" ),
            String.valueOf( arrivalText ), null, arrAirportCity );

        MerciUtilities.applyTextStyle( fontLoader.getFontStyle( "selector1LargeText" ),
            depAirportCode );
        MerciUtilities.applyTextStyle( fontLoader.getFontStyle( "selector1LargeText" ),
            arrAirportCode );

        searchPage.setTripType( "R" );
        tabLayout.getTabAt( 1 ).select();
        applyTabStyles( 1 );

        // Both dates are offsets from today taken from stored settings. For example, if
        // departureUIOffsetDate is 2 and returnDayRange is 7, departure is today plus 2 days and
        // return is today plus 9 days. A non-numeric stored value makes parseInt throw
        // NumberFormatException.
        Calendar outboundCalendar = Calendar.getInstance();
        outboundCalendar.add( Calendar.DATE,
            Integer.parseInt( AppUtils.getStoredValue( "departureUIOffsetDate" ) ) );

        Calendar inboundCalendar = Calendar.getInstance();
        inboundCalendar.add( Calendar.DATE,
            Integer.parseInt( AppUtils.getStoredValue( "departureUIOffsetDate" ) ) );
        inboundCalendar.add( Calendar.DATE,
            Integer.parseInt( AppUtils.getStoredValue( "returnDayRange" ) ) );

        searchPage.setDepCal( outboundCalendar );
        searchPage.setArrCal( inboundCalendar );
        // Epoch milliseconds are kept next to the calendars; the date labels and the calendar
        // dialog read these values.
        searchPage.setDepTime( outboundCalendar.getTime().getTime() );
        searchPage.setArrTime( inboundCalendar.getTime().getTime() );

        MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
            dateFormatter.format( new Date( searchPage.getDepTime() ) ) + " - " +
                dateFormatter.format( new Date( searchPage.getArrTime() ) ), null, travelDate );
    }

    /**
     * Gives the selected tab's title the active font and color and every other tab the inactive
     * style, so exactly one tab looks active.
     */
    private void applyTabStyles( int selected )
    {
        MerciUtilities.applyTextStyle(
            fontLoader.getFontStyle( "tabActiveText" ),
            (TextView) tabLayout.getTabAt( selected ).getCustomView().findViewById(R.id.tabTitle));

        ((TextView) tabLayout.getTabAt( selected ).getCustomView().findViewById(R.id.tabTitle))
            .setTextColor(
                ContextCompat.getColor( context, R.color.tabActiveText ));

        // Skips the selected tab, which was already styled above.
        for( int i = 0; i < tabLayout.getTabCount(); i++ )
        {
            if( i == selected )
            {
                continue;
            }

            MerciUtilities.applyTextStyle(
                fontLoader.getFontStyle( "tabInActiveText" ),
                (TextView) tabLayout.getTabAt( i ).getCustomView().findViewById(R.id.tabTitle));

            ((TextView) tabLayout.getTabAt( i ).getCustomView().findViewById(R.id.tabTitle))
                .setTextColor(
                    ContextCompat.getColor( context, R.color.tabInactiveText ));
        }
    }

    /**
     * Loads the airport list JSON.
     */
    private void loadAirportsJson()
    {
        // Reads the airport list cached for the current language code.
        airportsJson = AppCache.getAirportListJson( AppController.languageCode, context );
    }

    @Override
    public void onClick( View v )
    {
        // The request codes passed here are the ones onActivityResult switches on: 1 for the
        // departure box, 2 for the arrival box, 3 for the dates.
        switch( v.getId() )
        {
            case R.id.dep_airport_container:
                openDepartureSearch( 1, searchPage );
                break;
            case R.id.arr_airport_container:
                openArrivalSearch( 2, searchPage );
                break;
            case R.id.dep_date_container:
                showCalendar( 3, searchPage );
                break;
            case R.id.airport_switch:
                swapAirports();
                break;
            case R.id.search_button:
                onSearchClicked();
                break;
            default:
        }
    }

    private void onSearchClicked()
    {
        // Validation runs first, so missing airports are flagged even when no interactor is set;
        // the network check only happens for a valid search with an interactor.
        if( validateSearch() && interactor != null )
        {
            if( !MerciUtilities.isNetworkAvailable( context ) )
            {
                SnackbarHelper.showNoNetworkMessage( getView(), context );
            }
            else
            {
                interactor.fetchFlightSchedule( context, searchPage );
            }
        }
    }

    /**
     * Swap airports
     */
    public void swapAirports()
    {
        // Swapping needs both airport codes; if either is missing, the tap does nothing.
        if( searchPage.getDepartureAirportCode() != null && searchPage.getReturnAirportCode() != null )
        {
            // Swap positions of the containers in the layout
            ViewAnimator.swapPositions( depAirportContainer, arrAirportContainer );

            // Align the airport texts to their new sides
            if( airportsSwapped )
            {
                depAirportContainer.setGravity( Gravity.START );
                arrAirportContainer.setGravity( Gravity.END );
            }
            else
            {
                depAirportContainer.setGravity( Gravity.END );
                arrAirportContainer.setGravity( Gravity.START );
            }

            // Rotate the icon
            ViewAnimator.spin( airportSwitch, 500, 180 );

            // The search data is swapped as well, so departure and return always match what the
            // screen shows.
            String departureAirportCode = searchPage.getDepartureAirportCode();
            searchPage.setDepartureAirportCode( searchPage.getReturnAirportCode() );
            searchPage.setReturnAirportCode( departureAirportCode );

            String departureAirportCity = searchPage.getDepartureAirportCity();
            searchPage.setDepartureAirportCity( searchPage.getReturnAirportCity() );
            searchPage.setReturnAirportCity( departureAirportCity );

            // Flip the flag
            airportsSwapped = !airportsSwapped;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data )
    {
        // Only successful results are handled; super is called for every result either way.
        if( resultCode == android.app.Activity.RESULT_OK )
        {
            switch( requestCode )
            {
                case 1:
                    // A result carrying locationUpdating only reports the dialog's location state
                    // and selects no airport.
                    if( data.hasExtra( "locationUpdating" ) )
                    {
                        // The dialog reports whether the location is still being updated.
                        locationUpdating = data.getBooleanExtra( "locationUpdating", false );
                    }
                    else
                    {
                        // A departure airport was selected.
                        locationUpdating = false;
                        handleAirportResult( data, 1 );

                        // Chains the second pick: when not swapped, the departure box is the first
                        // box, so choosing its airport opens the arrival dialog straight away.
                        if( airportsSwapped == false )
                        {
                            openArrivalSearch( 2, searchPage );
                        }
                    }
                    break;
                case 2:
                    if( data.hasExtra( "locationUpdating" ) )
                    {
                        // The dialog reports whether the location is still being updated.
                        locationUpdating = data.getBooleanExtra( "locationUpdating", false );
                    }
                    else
                    {
                        // An arrival airport was selected.
                        locationUpdating = false;
                        handleAirportResult( data, 2 );

                        // When swapped, the arrival box comes first, so after it is filled the
                        // departure dialog opens next.
                        if( airportsSwapped == true )
                        {
                            openDepartureSearch( 1, searchPage );
                        }
                    }
                    break;
                case 3:
                    handleDateResult( data );
                    break;
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onTabSelected( TabLayout.Tab tab )
    {
        // Changing the tab switches the trip type and redraws the date label from the stored
        // times, so dates already chosen carry over between the two modes.
        switch( tab.getPosition() )
        {
            case 0:
                travelDateText.setText( AppUtils.translate( "tx_merci_traveldate" ) );
                searchPage.setTripType( "O" );
                MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
                    dateFormatter.format( new Date( searchPage.getDepTime() ) ), null, travelDate );
                applyTabStyles( 0 );
                break;
            case 1:
                travelDateText.setText( AppUtils.translate( "tx_merci_traveldates" ) );
                MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
                    dateFormatter.format( new Date( searchPage.getDepTime() ) ) + " - " +
                        dateFormatter.format( new Date( searchPage.getArrTime() ) ), null,
                    travelDate );
                searchPage.setTripType( "R" );
                applyTabStyles( 1 );
                break;
        }
    }

    @Override
    public void onTabUnselected( TabLayout.Tab tab )
    {
    }

    @Override
    public void onTabReselected( TabLayout.Tab tab )
    {
    }

    /**
     * Opens the departure airport dialog, filtering the airports according to the route
     * restriction setting.
     *
     * @param requestCode Code to return to onActivityResult.
     * @param searchObject Search object.
     */
    private void openDepartureSearch( int requestCode, SearchObject searchObject )
    {
        // Under route restriction, the cached route list is used, code entry is turned off, and
        // the title is always the departure title.
        if( AppUtils.getStoredValue( "routeRestriction" )
                .equals( "TRUE" ) )
        {
            airportsJson = appCache.getAirportsList();
            // Narrows the list only when the return airport is known and the departure airport is
            // not yet chosen.
            if( searchObject.getReturnAirportCode() != null &&
                    searchObject.getDepartureAirportCode() == null )
            {
                // Look up the route entry of the selected return airport.
                findAirportByCode( searchObject.getReturnAirportCode() );
            }

            showAirportDialog( airportsJson, departureTitle, requestCode,
                    false, !TextUtils.isEmpty( AppUtils.getStoredValue( "favouriteAirports" ) ) );
        }
        else
        {
            loadAirportsJson();

            // Without restriction, the full list is shown with code entry allowed; when swapped,
            // this box holds the return airport, so it gets the return title.
            showAirportDialog(
                    airportsJson,
                    airportsSwapped ? returnTitle : departureTitle,
                    requestCode,
                    true,
                    !TextUtils.isEmpty( AppUtils.getStoredValue( "favouriteAirports" ) ) );
        }
    }

    /**
     * Opens the arrival airport dialog, filtering the airports according to the route
     * restriction setting.
     *
     * @param requestCode Code to return to onActivityResult.
     * @param searchObject Search object.
     */
    private void openArrivalSearch( int requestCode, SearchObject searchObject )
    {
        if( AppUtils.getStoredValue( "routeRestriction" )
                .equals( "TRUE" ) )
        {
            airportsJson = appCache.getAirportsList();
            // Narrows the list to the route entry of the chosen departure airport, when there is
            // one.
            if( searchObject.getDepartureAirportCode() != null )
            {
                // Look up the route entry of the selected departure airport.
                findAirportByCode( searchObject.getDepartureAirportCode() );
            }
            showAirportDialog( airportsJson, returnTitle, requestCode,
                false, !TextUtils.isEmpty( AppUtils.getStoredValue( "favouriteAirports" ) ) );
        }
        else
        {
            loadAirportsJson();

            // The mirror of the departure box: when swapped, this box holds the departure airport
            // and gets the departure title.
            showAirportDialog(
                airportsJson,
                airportsSwapped ? departureTitle : returnTitle,
                requestCode,
                true,
                !TextUtils.isEmpty( AppUtils.getStoredValue( "favouriteAirports" ) ) );
        }
    }

    private void showAirportDialog( String airportList, String title,  int requestCode,
                                    boolean isCodeEditable, boolean isFavouriteAirportsEnabled )
    {
        // Determine if geolocation has been enabled.
        boolean geoLocationEnabled =  MerciUtilities.isTrueString( MerciUtilities.getStringByName(
                "enableGeoLocation", context ) );

        // Every airport dialog gets the same favourites list and search hint; only the list,
        // title, editability and favourites flag differ between calls.
        airportSearchDialog = AirportSearchDialog.newInstance(
                airportList,
                AppCache.getFavoriteAirportsJson( AppController.languageCode, context ),
                getString( R.string.airportCodesKey ),
                title,
                AppUtils.translate( "tx_merci_search_here" ),
                isCodeEditable,
                isFavouriteAirportsEnabled,
                geoLocationEnabled);

        // The target fragment and request code route the dialog's result back to onActivityResult.
        airportSearchDialog.setTargetFragment( this, requestCode );
        airportSearchDialog.show( getFragmentManager(), "airport_list" );
    }

    /**
     * Replaces the airport list with the entry stored under the given airport code.
     *
     * @param airportCode Airport code.
     */
    public void findAirportByCode( String airportCode )
    {
        // Parses AppController's appName field as a JSON object keyed by airport code and keeps
        // the object found under the given code as the new list. An empty value changes nothing; a
        // missing code or bad JSON is logged and leaves airportsJson as it was.
        String currentAirportsJson = AppController.getInstance().appName;
        if( !TextUtils.isEmpty( currentAirportsJson ) )
        {
            try
            {
                JSONObject jsonObject = new JSONObject( currentAirportsJson );
                airportsJson = String.valueOf( jsonObject.getJSONObject( airportCode ) );
            }
            catch( JSONException e )
            {
                Timber.v( e, String.valueOf( e ) );
            }
        }
    }

    /**
     * Parse result from airport dialog.
     */
    private void handleAirportResult( Intent data, int requestCode )
    {
        // The result has the form code#city,…: for example "ABC#Town,Land" gives the code "ABC"
        // and the city "Town". A value without "#" makes the index 1 lookup throw.
        String airportHolder = data.getExtras().getString( "airport" );
        String[] airportHolder2 = airportHolder.split( "#" );
        String airportCode = airportHolder2[0];
        String[] airportHolder3 = airportHolder2[1].split( "," );
        String airportCity = airportHolder3[0];

        // Once swapped, the departure box shows the return airport and the arrival box the
        // departure.
        if( requestCode == 1 )
        {
            if( airportsSwapped )
            {
                setReturnAirport( searchPage, airportCode, airportCity );
            }
            else
            {
                setDepartureAirport( searchPage, airportCode, airportCity );
            }
            setAirportViews( depAirportCity, depAirportCode, airportCode, airportCity );
        }
        else if( requestCode == 2 )
        {
            if( airportsSwapped )
            {
                setDepartureAirport( searchPage, airportCode, airportCity );
            }
            else
            {
                setReturnAirport( searchPage, airportCode, airportCity );
            }
            setAirportViews( arrAirportCity, arrAirportCode, airportCode, airportCity );
        }
    }

    public void setDepartureAirport( SearchObject searchObject, String airportCode, String airportCity )
    {
        searchObject.setDepartureAirportCode( airportCode );
        searchObject.setDepartureAirportCity( airportCity );
    }

    public void setReturnAirport( SearchObject searchObject, String airportCode, String airportCity )
    {
        searchObject.setReturnAirportCode( airportCode );
        searchObject.setReturnAirportCity( airportCity );
    }

    private void setAirportViews( TextView location, TextView locationCode, String airportCode, String airportCity )
    {
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "selector1LargeText" ),
            airportCode, null, locationCode );
        MerciUtilities.setStyledText( fontLoader.getFontStyle( "label" ),
            airportCity, null, location );
    }

    /**
     * Parse result from date dialog.
     */
    private void handleDateResult( Intent data )
    {
        Bundle bundle = data.getExtras();

        // Missing extras read as 0; a return date of 0 skips the round-trip update below.
        long departureDate = bundle.getLong( "FROM_DATE" );
        long returnDate = bundle.getLong( "TO_DATE" );
        long max = bundle.getLong( "MAX_DATE" );

        // The departure time and calendar are updated for both trip types.
        searchPage.setDepTime( departureDate );
        calendar.setTimeInMillis( departureDate );
        searchPage.setDepCal( calendar );
        Date departureDateObject = new Date( departureDate );

        MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
            dateFormatter.format( departureDateObject ), null, travelDate );

        // For a one-way search, a return date is still derived: it is clamped from the current
        // return calendar against the dialog's maximum date minus one day.
        if( searchPage.getTripType().equalsIgnoreCase( "R" ) == false )
        {
            Calendar arrCal = searchPage.getArrCal();
            // 86400000 milliseconds is one day, so the limit becomes the day before MAX_DATE.
            max = max - 86400000L;
            clampReturnDate( arrCal, max );
            searchPage.setArrCal( arrCal );
            searchPage.setArrTime( arrCal.getTime().getTime() );
        }

        // A round trip takes the dialog's return date as it is and shows the range.
        if( returnDate != 0 && searchPage.getTripType().equalsIgnoreCase( "R" ) )
        {
            searchPage.setArrTime( returnDate );
            calendar.setTime( new Date( returnDate ) );
            searchPage.setArrCal( calendar );

            MerciUtilities.setStyledText( fontLoader.getFontStyle( "inputText" ),
                dateFormatter.format( new Date( searchPage.getDepTime() ) ) + " - " +
                    dateFormatter.format( new Date( searchPage.getArrTime() ) ), null, travelDate );
        }
    }

    /**
     * Ensure the selected return date is within the limits set.
     */
    private void clampReturnDate( Calendar calendar, long max )
    {
        // With no departure calendar, the day count is Long.MAX_VALUE, which forces the else
        // branch below.
        long daysBetween = ( searchPage != null && searchPage.getDepCal() != null )
            ? Integer.parseInt( MerciUtilities.daysBetween( new Date( max ),
                searchPage.getDepCal().getTime() ) )
            : Long.MAX_VALUE;

        long maxReturnRange = MerciUtilities.parseIntOrZero(
            AppUtils.getStoredValue( "returnDayRange" ) );

        // Example with returnDayRange 7: if the limit is 3 days after departure, the return date
        // becomes the limit; if it is 10 days after, 7 days are added to the calendar's current
        // date.
        if( daysBetween < maxReturnRange )
        {
            calendar.setTimeInMillis( max );
        }
        else
        {
            calendar.add( Calendar.DATE,
                Integer.parseInt( AppUtils.getStoredValue( "returnDayRange" ) ) );
        }
    }

    /**
     * Show calendar dialog in single selection or range selection mode and get departure and return
     * dates depending on the selected trip type.
     *
     * @param requestCode Code to return to onActivityResult.
     * @param searchObject Object to take the departure and return dates from.
     */
    private void showCalendar( int requestCode, SearchObject searchObject )
    {
        CalendarDialogFragment calendarDialog;
        // Only the title differs between the modes; both dates and the trip type are passed, and
        // the dialog returns FROM_DATE, TO_DATE and MAX_DATE.
        if( searchPage.getTripType().equalsIgnoreCase( "R" ) )
        {
            calendarDialog = CalendarDialogFragment.newInstance(
                    AppUtils.translate( "tx_merci_text_booking_cal_bookingFlow" ),
                    searchObject.getDepTime(),
                    searchObject.getArrTime(),
                    searchPage.getTripType(), null, null, null );
        }
        else
        {
            calendarDialog = CalendarDialogFragment.newInstance(
                    AppUtils.translate( "tx_merci_text_booking_selectdate" ),
                    searchObject.getDepTime(),
                    searchObject.getArrTime(),
                    searchPage.getTripType(), null, null, null );
        }

        // Request code 3 brings the chosen dates back to handleDateResult.
        calendarDialog.setTargetFragment( this, requestCode );
        calendarDialog.show( getFragmentManager(), "calendar" );
    }

    /**
     * Validate search object.
     */
    private boolean validateSearch()
    {
        // Checks each airport separately, so both boxes can be flagged at once; each missing code
        // adds its localized message and shakes its box.
        boolean isValid = true;
        try
        {
            errorsJson = new JSONObject( AppCache.getErrorsJson( AppController.languageCode, context ) );

            if( searchPage.getDepartureAirportCode() == null )
            {
                isValid = false;
                // The message is looked up by this key in the errors JSON; a missing key throws,
                // and the check then stops early.
                errorMessages.add( errorsJson.getJSONObject( "2130258" ).getString( "localizedMessage" ) );
                ViewAnimator.shake( depAirportContainer, 50, context );
            }
            if( searchPage.getReturnAirportCode() == null )
            {
                isValid = false;
                errorMessages.add( errorsJson.getJSONObject( "2130259" ).getString( "localizedMessage" ) );
                ViewAnimator.shake( arrAirportContainer, 50, context );
            }
        }
        catch( JSONException e )
        {
            // If the error table fails to load or lacks a key, the exception is only logged and
            // isValid keeps whatever value it had at that point.
            Timber.v( e, e.getLocalizedMessage() );
        }

        if( !isValid )
        {
            // The snackbar shows every message collected in the list.
            com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar( getView(), errorMessages );
        }

        return isValid;
    }

    /**
     * Shows a single message looked up by key in the error table.
     */
    private void showErrorMessage( String key )
    {
        com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar( getView(),
            new ArrayList<>( Collections.singletonList( getErrorMessage( key, context ) ) ) );
    }

    /**
     * Returns an empty message when the table or the key cannot be read.
     */
    private String getErrorMessage( String key, Context context )
    {
        String message = "";

        try
        {
            if( errorsJson.length() == 0 )
            {
                errorsJson = new JSONObject(
                    AppCache.getErrorsJson( AppController.languageCode, context ) );
            }
            message = errorsJson.getJSONObject( key ).getString( "localizedMessage" );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Searches the response for errors and handles them if found.
     *
     * @param responseString Response to search for errors.
     * @param context Context.
     * @return True if errors are found.
     */
    public boolean hasResponseErrors( String responseString, Context context )
    {
        // Starts as true, so a response that cannot be parsed counts as an error; it becomes false
        // only for a different homePageId or a timetable reply without listMsgs.
        boolean errorFound = true;

        try
        {
            JSONObject response = new JSONObject( responseString );

            if( response.getString( "homePageId" ).equals( "merci_tt_result" ) )
            {
                // The messages sit under data.booking.mfarea.requestParam.reply.listMsgs; any
                // missing object along that path throws and is caught below.
                JSONObject timeTable = response.getJSONObject( "data" )
                    .getJSONObject( "booking" )
                    .getJSONObject( "mfarea" )
                    .getJSONObject( "requestParam" );

                if( timeTable.has( "reply" ) &&
                    timeTable.getJSONObject( "reply" ).has( "listMsgs" ))
                {
                    errorMessages.clear();

                    JSONArray errorMessagesArray =
                        timeTable.getJSONObject( "reply" ).getJSONArray( "listMsgs" );

                    // Each entry's TEXT value becomes one snackbar line.
                    for( int i = 0; i < errorMessagesArray.length(); i++ )
                    {
                        errorMessages.add( errorMessagesArray.getJSONObject( i ).getString( "TEXT" ) );
                    }
                }
                else
                {
                    errorFound = false;
                }
            }
            else
            {
                errorFound = false;
            }
        }
        catch( JSONException | NullPointerException e )
        {
            Timber.v( e, String.valueOf( e ) );
            // On a parse failure, a generic localized message is added and the result stays true.
            errorMessages.add( getErrorMessage( "2130404", context ) );
        }

        return errorFound;
    }

    @Override
    public void showError( String responseString )
    {
        // A null response shows the message for key 7072. An error-free response goes to the item
        // listener, which must be set by then, with action 1. Otherwise the collected messages are
        // shown.
        if( responseString == null )
        {
            showErrorMessage( "7072" );
        }
        else if( !hasResponseErrors( responseString, context ) )
        {
            Bundle bundle = new Bundle();
            bundle.putString( "data", responseString );
            bundle.putInt( "action", 1 );
            itemListener.handleResult( bundle );
        }
        else
        {
            com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar( rootView, errorMessages );
        }
    }

    @Override
    public void showFlightSchedule( Map<String, Object> params )
    {
        Bundle bundle = new Bundle();
        // The map must be a HashMap, because it is cast so it can be stored as Serializable.
        bundle.putSerializable( "PARAMS", (HashMap) params );

        Fragment fragment = new DxWebFragment();
        fragment.setArguments( bundle );

        // Replaces the screen in the activity's container with a web fragment that receives the
        // parameters under PARAMS.
        NavigationHelper.replaceFragment( (AppCompatActivity) getActivity(), fragment, R.id.container,
                true, true );
    }

    public FlightScheduleInteractor getInteractor()
    {
        return interactor;
    }

    /**
     * While no interactor is set, tapping search only runs validation.
     */
    public void setInteractor( FlightScheduleInteractor interactor )
    {
        this.interactor = interactor;
    }

    public FlightScheduleItemListener getItemListener()
    {
        return itemListener;
    }

    public void setItemListener( FlightScheduleItemListener itemListener )
    {
        this.itemListener = itemListener;
    }

    private void setupWiring()
    {
        // Registers the fragment with the wiring singleton and stores the context in a
        // ContextHolder; this runs after the views are ready.
        FlightScheduleWiring.INSTANCE.bind( this );
        new ContextHolder().setContext( context );
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Closes an open airport dialog when the fragment pauses, unless the dialog last reported
        // that the location was still updating.
        if( !locationUpdating && airportSearchDialog != null && airportSearchDialog.isVisible() )
        {
            airportSearchDialog.dismiss();
        }
    }

    /**
     * Disables the swapping of airports by ignoring any action and lowering the alpha of the swap icon.
     */
    private void disableRouteSwitch()
    {
        // Dims the icon and shows a route image; setupViews also gives it no click listener in
        // this case.
        airportSwitch.setAlpha( (float) 0.4);
        airportSwitch.setImageDrawable( ContextCompat.getDrawable( context,
            R.drawable.img_route_flight ) );
        airportSwitch.setEnabled( false );
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ( (MainActivity) hostActivity ).configureToolbar();
    }
}
