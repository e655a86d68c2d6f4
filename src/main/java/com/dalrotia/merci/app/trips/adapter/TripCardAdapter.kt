/*
 * Binds trip cards in a RecyclerView from a list of TripCardButtonModel, each holding a Trip and
 * its buttons. onBindViewHolder writes the text and image first. bindActionButtons then picks
 * actions from the trip's state flags and marks the matching buttons enabled. bindTripButtons
 * spreads the enabled buttons over a primary slot, a secondary slot and an overflow popup, so it
 * must run after the flags are set. Taps on the card, the two buttons and the popup go to a
 * TripCardListener, while deleting goes through a ConfirmDialog that updates the stored trip list
 * through TripsFragment and removes the model from the adapter's list.
 */
package com.dalrotia.merci.app.trips.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.DrawableResolver
import com.dalrotia.merci.app.tripcard.button.Trip
import com.dalrotia.merci.app.tripcard.button.TripActionType
import com.dalrotia.merci.app.tripcard.button.TripCardButton
import com.dalrotia.merci.app.tripcard.button.TripCardButtonModel
import com.dalrotia.merci.app.tripcard.button.TripCardListener
import com.dalrotia.merci.app.trips.ui.PreviousTripsFragment
import com.dalrotia.merci.app.trips.ui.TripsFragment
import com.dalrotia.merci.app.trips.ui.UpcomingTripFragment
import com.dalrotia.merci.app.ui.ConfirmDialog
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.app.visibility.makeInVisible
import com.dalrotia.merci.app.visibility.showView
import com.dalrotia.merci.hf.R

import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Only one of previousTripFragment and upcomingTripFragment is set, depending on which constructor
 * is used. The setPosition and showEmptyState calls on them go through safe calls, so they do
 * nothing for the other one.
 */
class TripCardAdapter : RecyclerView.Adapter<TripCardAdapter.TripCardViewHolder> {

    private val context: Context
    /**
     * This is the same list instance the caller passes in. deleteTripFromStorage removes items
     * from it, so the caller sees those removals too, and every position used by binding and
     * clicks indexes into it.
     */
    private val tripCardObjects: ArrayList<TripCardButtonModel>
    private var previousTripFragment: PreviousTripsFragment? = null
    private var upcomingTripFragment: UpcomingTripFragment? = null
    private val textHelper: FontLoader

    /**
     * Holds only the most recently built delete dialog, which is the one dismissDeleteDialog acts
     * on.
     */
    private var deleteDialog: ConfirmDialog? = null
    /**
     * Passed as DIALOG_ID in every delete dialog. The dialog callbacks here do not read it back.
     */
    private val dialogId = 1
    /**
     * Stays null until setTripCardListener is called. Until then every tap and menu choice reaches
     * no listener, because each call goes through a safe call.
     */
    private var tripCardListener: TripCardListener? = null
    /**
     * Can be null with the previous-trips constructor. When it is null, deleteTripFromStorage
     * touches neither storage nor the list.
     */
    private var tripFragment: TripsFragment? = null

    /**
     * Used for the previous-trips list. upcomingTripFragment stays null, so tap positions are
     * never reported to a fragment.
     */
    constructor(context: Context, tripCardObjects: ArrayList<TripCardButtonModel>, previousTripFragment: PreviousTripsFragment, tripFragment: TripsFragment?) : super() {
        this.context = context
        this.tripCardObjects = tripCardObjects
        this.textHelper = FontLoader()
        this.tripFragment = tripFragment
        this.previousTripFragment = previousTripFragment
    }

    /**
     * Used for the upcoming-trips list. Here the fragment gets the tapped card's position through
     * setPosition before each action.
     */
    constructor(context: Context, tripCardObjects: ArrayList<TripCardButtonModel>, upcomingTripFragment: UpcomingTripFragment, tripFragment: TripsFragment) : super() {
        this.context = context
        this.tripCardObjects = tripCardObjects
        this.textHelper = FontLoader()
        this.tripFragment = tripFragment
        this.upcomingTripFragment = upcomingTripFragment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripCardViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.trip_item, parent, false)

        // Runs on every holder creation rather than every bind, so the DrawableResolver singleton
        // has the stored map before loadTripImage asks it for a status. When nothing is stored,
        // the resolver is left as it was.
        val map:HashMap<String, String>? = MerciUtilities.loadStoredMap(context)
        if (map!=null) {
            DrawableResolver.getInstance().setDrawableMap(map)
        }
        return TripCardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TripCardViewHolder, position: Int) {
        val tripcardModel: TripCardButtonModel = tripCardObjects.get(position)
        // bindCityNames dereferences this trip with !!, so a model with null content throws there
        // before any later step runs.
        val trip: Trip? = tripcardModel?.content
        val tripButtons = tripcardModel?.buttons

        MerciUtilities.setStyledText(textHelper.getFontStyle("cardFlyerDate"), trip?.day, null, holder.tripDate)
        MerciUtilities.setStyledText(textHelper.getFontStyle("cardFlyerMonth"), trip?.month, null, holder.tripMonth)

        bindCityNames(trip, holder)
        bindTripTypeIcon(trip, holder)
        bindSegmentsLeft(trip, holder)
        bindTripLabels(trip, holder)

        // Must run before bindTripButtons, because it sets isEnabled on the model's buttons and
        // bindTripButtons reads those flags to fill the slots.
        bindActionButtons(holder, tripcardModel)

        bindTripButtons(tripButtons, holder, tripcardModel)

        // Runs last, so its visibility choices win. For example, bindInactiveCard shows the
        // options icon even when bindOverflowMenu has just hidden it.
        if (trip != null) {
            if (!trip.isFlown && !trip.isCancelled) {
                bindCardState(holder, tripcardModel)
            } else {
                bindInactiveCard(holder, tripcardModel)
            }
        }
    }

    // Enabled buttons fill the primary and secondary slots first; the rest go to the overflow menu
    private fun bindTripButtons(tripButtons: List<TripCardButton>?, holder: TripCardViewHolder, tripcardModel: TripCardButtonModel) {
        var overflow: ArrayList<TripCardButton> = ArrayList()
        var primaryButton: TripCardButton? = null
        var secondaryButton: TripCardButton? = null

        // List order decides the slots. With buttons A enabled, B disabled, C enabled and overflow
        // only, D and E enabled: A becomes primary, D secondary, C and E go to the overflow menu,
        // and B is dropped.
        tripButtons?.forEach {
            var button:TripCardButton = it
            if (it.isEnabled) {
                if (button.isOverflowOnly) {
                    overflow.add(button)
                } else {
                    if (primaryButton == null) {
                        primaryButton = button
                    } else if (secondaryButton == null) {
                        secondaryButton = button
                    } else {
                        overflow.add(button)
                    }
                }
            }
        }
        bindPrimaryButton(primaryButton, holder)
        bindSecondaryButton(secondaryButton, holder)
        bindOverflowMenu(overflow, holder, tripcardModel)
    }

    private fun bindOverflowMenu(overflow: ArrayList<TripCardButton>, holder: TripCardViewHolder, tripCardObject: TripCardButtonModel) {

        if (!overflow.isEmpty()) {
            holder.tripOptions.showView()

            // A new popup is built on every bind, so a recycled holder never keeps menu items from
            // the card it showed before.
            val popup: PopupMenu = PopupMenu(context, holder.tripOptions)

            overflow.forEach {
                var menu:Menu? = popup.menu
                // The group and item id are the action's ordinal, and the order argument is the
                // button's priority. The popup therefore sorts items by priority rather than by
                // list order.
                menu?.add(it.buttonType.ordinal, it.buttonType.ordinal, it.priority, it.displayName)
            }

            popup.setOnMenuItemClickListener (object:PopupMenu.OnMenuItemClickListener{
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    // As for the card's own buttons, the fragment learns which card the action is for.
                    upcomingTripFragment?.setPosition(holder.adapterPosition)
                    val actionType = item?.itemId
                    // The menu item id is the TripActionType ordinal, set when the item was added.
                    // Reordering that enum changes which action a stored id resolves to.
                    val buttonType = TripActionType.values()[actionType!!]
                    when(buttonType) {
                        TripActionType.DELETE -> {
                            buildDeleteDialog(tripCardObject)
                        }
                        TripActionType.REFRESH -> {
                            tripCardListener?.onTripActionWithBar(tripCardObject, holder.loadingBar)
                        }
                        else -> {
                            tripCardListener?.onTripAction(tripCardObject, buttonType)
                        }
                    }
                    // Returning false reports to PopupMenu that the item click was not consumed
                    // here.
                    return false
                }
            })
            // The click listener is replaced on every bind, which ties the icon to this bind's
            // popup. That popup's handler keeps the model captured at bind time but reads the
            // holder position at click time.
            holder.tripOptions.setOnClickListener {
                popup.show()
            }
        } else {
            // Clearing the listener stops a recycled icon from opening the popup of a card bound
            // earlier.
            holder.tripOptions.makeInVisible()
            holder.tripOptions.setOnClickListener(null)
        }
    }

    /**
     * onClick casts the tag set here to TripActionType. When no button is given, only visibility
     * changes and the previous tag stays on the view.
     */
    private fun bindSecondaryButton(button: TripCardButton?, holder: TripCardViewHolder) {
        if (button!=null) {
            holder.tripSecondaryBtn.showView()
            holder.tripSecondaryBtn.text = button?.displayName
            holder.tripSecondaryBtn.tag = button.buttonType
        } else {
            holder.tripSecondaryBtn.makeInVisible()
        }
    }

    /**
     * Same rule as bindSecondaryButton, applied to the primary slot.
     */
    private fun bindPrimaryButton(button: TripCardButton?, holder: TripCardViewHolder) {
        if (button!=null) {
            holder.tripPrimaryBtn.showView()
            holder.tripPrimaryBtn.text = button?.displayName
            holder.tripPrimaryBtn.tag = button.buttonType
        } else {
            holder.tripPrimaryBtn.makeInVisible()
        }
    }

    /**
     * Fills the date label, image and booking reference; the reference caption is translated again
     * on every bind.
     */
    private fun bindTripLabels(trip: Trip?, holder: TripCardViewHolder) {
        MerciUtilities.setStyledText(textHelper.getFontStyle("label"), trip?.dateLabel, null, holder.tripTravelDates)

        loadTripImage(holder, trip)
        MerciUtilities.setStyledText(textHelper.getFontStyle("cardSecondaryText"), trip?.recLoc, null, holder.tripBookingNumber)
        MerciUtilities.applyTextStyle(textHelper.getFontStyle("cardTertiaryText"), holder.tripBookingRefText)
        holder.tripBookingRefText.text = AppUtils.translate("tx_merci_checkin_bookingref")
    }

    private fun bindSegmentsLeft(trip: Trip?, holder: TripCardViewHolder) {
        val segments: Int? = trip?.remainingLegs

        // The view shows for any value other than 0, and also when remainingLegs is null. With 2
        // legs it shows the multicity text with 2 in its placeholder; with 0 the view is GONE and
        // takes no space.
        if (segments == null || segments != 0) {
            holder.tripSegmentsLeft.visibility = View.VISIBLE
            var displaySegmentsLeft =
                    MerciUtilities.formatPlaceholders(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_tripcard_multicity", context), segments.toString())
            MerciUtilities.setStyledText(textHelper.getFontStyle("hinterText"), displaySegmentsLeft, null, holder.tripSegmentsLeft)
        } else {
            holder.tripSegmentsLeft.visibility = View.GONE
        }
    }

    private fun bindTripTypeIcon(trip: Trip?, holder: TripCardViewHolder) {
        // Only the exact string R selects the round-trip icon. Any other value, including a null
        // trip, gets the one-way icon.
        if("R" == trip?.tripType) {
            holder.tripFlightImage.setImageResource(R.drawable.img_roundtrip)
        } else {
            holder.tripFlightImage.setImageResource(R.drawable.img_oneway)
        }
    }

    private fun bindCityNames(trip: Trip?, holder: TripCardViewHolder) {

        // Throws when trip is null, because the safe call yields null and !! rejects it.
        val isOutbound = trip?.isPartiallyFlown!!
        var tripFirstCity:String
        var tripSecondCity:String

        // A partially flown trip swaps the order: the destination goes in the departure field and
        // the origin in the arrival field.
        if (isOutbound) {
            tripFirstCity = trip!!.destinationName
            tripSecondCity = trip!!.originName
        } else {
            tripSecondCity = trip!!.destinationName
            tripFirstCity = trip!!.originName
        }
        MerciUtilities.setStyledText(textHelper.getFontStyle("cardPrimaryText"), tripFirstCity, null, holder.tripDepartureCity)
        MerciUtilities.setStyledText(textHelper.getFontStyle("cardPrimaryText"), tripSecondCity, null, holder.tripArrivalCity)

    }

    /**
     * Handles trips neither flown nor cancelled. It shows the time until departure and resets
     * alpha, date tag and colour filter, because a recycled holder may still carry an inactive
     * card's dimming.
     */
    private fun bindCardState(holder: TripCardViewHolder, tripCardObject: TripCardButtonModel) {
        val trip = tripCardObject?.content
        val timeUntil:String? = if (trip != null) formatTimeUntil(trip.departureTime) else null

        if (!TextUtils.isEmpty(timeUntil)) {
            holder.tripTime.visibility = View.VISIBLE
            MerciUtilities.setStyledText(textHelper.getFontStyle("label"), timeUntil, null, holder.tripTime)
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike the GONE used for the date
            // tag of inactive cards.
            holder.tripTime.visibility = View.INVISIBLE
        }
        holder.tripCardDetails.alpha = 1.0f
        holder.tripDateTagLayout.visibility = View.VISIBLE
        applyGreyFilter(holder.tripCardImage, null)
    }

    /**
     * Handles flown or cancelled trips: dims the details to 40 percent, hides the date tag, shows
     * the options icon and turns the image grey.
     */
    private fun bindInactiveCard(holder: TripCardViewHolder, tripCardObject: TripCardButtonModel) {
        holder.tripTime.visibility = View.INVISIBLE
        holder.tripCardDetails.alpha = 0.4f
        holder.tripDateTagLayout.visibility = View.GONE
        holder.tripOptions.visibility = View.VISIBLE
        applyGreyFilter(holder.tripCardImage, "grey")
    }

    private fun formatTimeUntil(pnrTimeUntil: Long): String {
        val timeUntil = MerciUtilities.formatTimeDifference(Date(pnrTimeUntil), Date())
        // Every d in the text is removed, not just a trailing one. If formatTimeDifference
        // returned 3d, the result would be 3, a space and the translated days word; text without a
        // d is returned unchanged.
        return if (timeUntil.contains("d"))
            (timeUntil.replace(Regex("d"), "") + " " + AppUtils.translate("tx_merci_text_days")) else timeUntil
    }

    /**
     * The status comes from the DrawableResolver singleton, whose map onCreateViewHolder loads.
     */
    private fun loadTripImage(holder: TripCardViewHolder, current: Trip?) {
        var imageView = holder.tripCardImage
        var drawableType: String
        try {
            // "drawableExists" means a local drawable is available, otherwise the result is loaded with Glide
            drawableType = DrawableResolver.getInstance().getDrawableStatus(context, current)
        } catch (e: NullPointerException) {
            // A null pointer inside the resolver is treated like an empty status, which skips
            // loading entirely.
            drawableType = ""
        }
        // With an empty status nothing is set, so a recycled view keeps the image of the card it
        // showed before.
        if (!TextUtils.isEmpty(drawableType)) {
            if (drawableType == "drawableExists") {
                var cityName = current?.imageName?.toLowerCase()
                val drawable = MerciUtilities.getDrawableByName(cityName, context)

                // A missing resource also leaves the view unchanged.
                if (drawable != null) {
                    imageView.setImageDrawable(drawable)
                }
            } else {
                // Any other status string is handed to Glide as the source to load. It is
                // center-cropped, trip_default shows until it arrives, and it cross-fades in.
                Glide.with(context)
                        .load(drawableType)
                        .apply(
                                RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.drawable.trip_default)
                        ).transition(withCrossFade()).into(imageView)
            }
        }
    }

    override fun getItemCount(): Int {
        return tripCardObjects.size
    }

    private fun applyGreyFilter(view: ImageView, type:String?) {
        // The filter is cleared first so a recycled view loses an earlier grey filter. Only the
        // exact type grey applies the zero-saturation matrix.
        view.colorFilter = null
        if ("grey" ==  type) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)

            val filter = ColorMatrixColorFilter(matrix)
            view.colorFilter = filter
        }
    }

    /**
     * Enables actions based on the trip's flags, checked in a fixed order where the first match
     * wins: on hold, partially checked in, check-in open, checked in, check-in countdown, else
     * details only. Nothing in this adapter ever sets isEnabled back to false, so an enabled
     * button on a model stays enabled across later binds.
     */
    private fun bindActionButtons(holder: TripCardViewHolder, tripCardObject: TripCardButtonModel) {
        val buttons = tripCardObject?.buttonCounts
        val trip = tripCardObject?.content
        val tripCardButtons = tripCardObject?.buttons

        MerciUtilities.applyTextStyles(textHelper.getFontStyle("linkButton"),
                arrayListOf(holder.tripPrimaryBtn, holder.tripSecondaryBtn))

        MerciUtilities.applyTextStyle(textHelper.getFontStyle("cardCriticalMessageText"), holder.tripCardImageText)

        if (trip != null) {
            if (trip.isOnHold) {
                bindBoardingDetails(trip, buttons, tripCardButtons, holder)
            } else if ((!trip.isFlown && trip.isCheckInOpen && !trip.isCheckedIn && trip.isPartiallyCheckedIn) || (!trip.isFlown && !trip.isCheckedIn && trip.isPartiallyCheckedIn)) {
                bindCheckInButtons2(holder, buttons, tripCardButtons)
            } else if (!trip.isFlown && trip.isCheckInOpen && !trip.isCheckedIn) {
                bindCheckInButtons(holder, buttons, tripCardButtons)
            } else if (trip.isCheckedIn) {
                bindBoardingPassButtons(buttons, tripCardButtons, holder)
            } else if (!trip.isFlown && !trip.isOnHold && !trip.isCheckInOpen && !trip.isCheckedIn && trip.checkInOpenCounter != 0L) {
                bindCheckInCountdown(holder, trip)
            } else {
                bindDetailsOnly(holder, buttons, tripCardButtons)
            }

            // Checked after the branch, so ADD_SERVICES is added on top of whichever actions the
            // branch chose.
            if (trip.isServiceCatalogAvailable) {
                enableAction(buttons, tripCardButtons, TripActionType.ADD_SERVICES)
            }
        }
    }

    private fun bindDetailsOnly(holder: TripCardViewHolder, buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?) {
        // Hides the message strip over the image and enables only DETAILS.
        MerciUtilities.hideViews(arrayListOf<View>(holder.tripCardImageText))
        enableAction(buttons, tripCardButtons, TripActionType.DETAILS)
        applyGreyFilter(holder.tripCardImage, null)
    }

    private fun bindCheckInCountdown(holder: TripCardViewHolder, trip: Trip) {
        holder.tripCardImageText.visibility = View.VISIBLE
        var diff: String = ""
        var checkInAvailable: Long = trip.checkInOpenCounter

        val currentTime = Date()
        val checkInTime = Date(checkInAvailable)

        // When the check-in time is already past, diff stays empty and the countdown placeholder
        // is filled with an empty string.
        if (checkInTime.after(currentTime)) {
            diff = MerciUtilities.formatTimeDifference(checkInTime, currentTime)
        }

        diff = MerciUtilities.formatPlaceholders(AppUtils.translate("tx_merci_check_in_countdown"), diff)
        holder.tripCardImageText.text = diff
        holder.tripCardImageText.setBackgroundColor(ContextCompat.getColor(context, R.color.cardMajorMessageBackground))
        applyGreyFilter(holder.tripCardImage, null)
    }

    private fun bindBoardingPassButtons(buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?, holder: TripCardViewHolder) {
        enableAction(buttons, tripCardButtons, TripActionType.BOARDING_PASS)
        enableAction(buttons, tripCardButtons, TripActionType.DETAILS)
        holder.tripCardImageText.visibility = View.GONE
        applyGreyFilter(holder.tripCardImage, null)
    }

    private fun bindCheckInButtons(holder: TripCardViewHolder, buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?) {
        holder.tripCardImageText.visibility = View.GONE
        // A stored checkinType of MCI selects CHECK_IN; any other stored value gives WEB_CHECK_IN.
        if ("MCI" == AppUtils.getStoredValue("checkinType")) {
            enableAction(buttons, tripCardButtons, TripActionType.CHECK_IN)
        } else {
            enableAction(buttons, tripCardButtons, TripActionType.WEB_CHECK_IN)
        }
        enableAction(buttons, tripCardButtons, TripActionType.DETAILS)
        applyGreyFilter(holder.tripCardImage, null)
    }

    /**
     * Makes the same check-in choice as bindCheckInButtons, but pairs it with BOARDING_PASS
     * instead of DETAILS.
     */
    private fun bindCheckInButtons2(holder: TripCardViewHolder, buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?) {
        holder.tripCardImageText.visibility = View.GONE
        if ("MCI" == AppUtils.getStoredValue("checkinType")) {
            enableAction(buttons, tripCardButtons, TripActionType.CHECK_IN)
        } else {
            enableAction(buttons, tripCardButtons, TripActionType.WEB_CHECK_IN)
        }
        enableAction(buttons, tripCardButtons, TripActionType.BOARDING_PASS)
        applyGreyFilter(holder.tripCardImage, null)
    }

    /**
     * Handles trips on hold. Only a pay-now trip gets actions and a deadline message; any other
     * on-hold trip falls to bindNoActions.
     */
    private fun bindBoardingDetails(trip: Trip, buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?, holder: TripCardViewHolder) {
        var boardingText: String
        if (trip.isPayNowEnabled) {
            enableAction(buttons, tripCardButtons, TripActionType.PAY_NOW)
            val cancellationOffset = trip.onHoldLimitDate - System.currentTimeMillis()
            // toDays truncates toward zero. 36 hours left gives 1, and 5 hours left gives 0. Up to
            // just under a day past the limit also gives 0, so days is negative only once the
            // limit is a full day gone.
            val days = TimeUnit.MILLISECONDS.toDays(cancellationOffset) // convert to days
            boardingText = days.toString()
            if (days >= 0) {
                MerciUtilities.showViews(arrayListOf<View>(holder.tripCardImageText))
                enableAction(buttons, tripCardButtons, TripActionType.DETAILS)
                var time: String? = null
                // On the last day the text becomes the remaining time in brackets followed by 1.
                // For a time text T, boardingText becomes (T) 1.
                if (days == 0L) {
                    time = MerciUtilities.formatTimeDifference(Date(trip.onHoldLimitDate), Date(System.currentTimeMillis()))
                    boardingText = "($time) ${days + 1}" // added one day here
                }

                // An empty time text can only arise on the days == 0 path; it drops the message
                // and falls back to bindNoActions. For 1 or more days, time stays null and the
                // message is shown.
                if (time != null && time.isEmpty()) {
                    bindNoActions(holder)
                } else {
                    holder.tripCardImageText.text = MerciUtilities.formatPlaceholders(AppUtils.translate("tx_merci_onhold_expire"), boardingText)
                    holder.tripCardImageText.setBackgroundColor(ContextCompat.getColor(context, R.color.cardCriticalMessageBackground))
                }
            } else {
                bindNoActions(holder)
            }
            // Pay-now trips stay greyscale whichever branch ran above.
            applyGreyFilter(holder.tripCardImage, "grey")
        } else {
            bindNoActions(holder)
        }
    }

    /**
     * buttonCounts maps an action to an index in the buttons list. An action with no entry enables
     * nothing, and an index outside the list throws IndexOutOfBoundsException from get.
     */
    private fun enableAction(buttons: Map<TripActionType, Int>?, tripCardButtons: List<TripCardButton>?, action: TripActionType) {
        val index = buttons?.get(action)
        val button:TripCardButton? = if (index != null) tripCardButtons?.get(index) else null
        button?.isEnabled = true
    }

    /**
     * Sets the primary button to a translated details title with tag DETAILS and the secondary tag
     * to NONE, hides the secondary button and message strip, and greys the image. bindTripButtons
     * runs afterwards and sets each button's visibility again, plus its text and tag when a button
     * fills that slot.
     */
    private fun bindNoActions(holder: TripCardViewHolder) {
        holder.tripPrimaryBtn.text = AppUtils.translate("tx_merci_ts_tripdetailspage_PageTitle")
        MerciUtilities.hideViews(arrayListOf<View>(holder.tripSecondaryBtn, holder.tripCardImageText))
        holder.tripPrimaryBtn.tag = TripActionType.DETAILS
        holder.tripSecondaryBtn.tag = TripActionType.NONE
        applyGreyFilter(holder.tripCardImage, "grey")
    }

    private fun buildDeleteDialog(tripCardObject: TripCardButtonModel) {
        // A new dialog replaces the stored reference each time, so dismissDeleteDialog reaches
        // only the latest one.
        deleteDialog = ConfirmDialog(context = context)

        val mapOfValues: Map<ConfirmDialog.DialogKey, Any> = hashMapOf(
                ConfirmDialog.DialogKey.DIALOG_ID to dialogId,
                ConfirmDialog.DialogKey.TITLE to MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_are_you_sure", context),
                ConfirmDialog.DialogKey.MESSAGE to MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_delete_trip_msg", context),
                ConfirmDialog.DialogKey.OK to MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_msg_delete", context),
                ConfirmDialog.DialogKey.CANCEL to MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_cancel", context)
        )

        deleteDialog?.show(mapOfValues, object : ConfirmDialog.DialogListener {
            // Confirming deletes the trip first and shows the success message afterwards, using
            // origin and destination from the model's trip.
            override fun onPositiveClick(dialogId: Int) {
                var tripObject = tripCardObject
                if (tripObject != null) {
                    deleteTripFromStorage(tripObject)
                    showDeleteSuccessMessage(tripObject.content)
                }
            }

            override fun onNegativeClick(dialogId: Int) {
                dismissDeleteDialog()
            }
        })
    }

    private fun showDeleteSuccessMessage(tripObject: Trip?) {
        val message = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_delete_trip_success", context)

        // Origin and destination fill the message's placeholders in that order; either may be
        // null.
        var successMsgPlaceHolders: Array<String?> = arrayOf(tripObject?.originName, tripObject?.destinationName)
        val mTxt = MerciUtilities.formatPlaceholders(message, *successMsgPlaceHolders)

        if (mTxt.isNotEmpty()) {
            // previousTripFragment is checked first. When neither fragment is set, no snackbar
            // appears.
            when {
                previousTripFragment != null -> SnackbarHelper.show(previousTripFragment!!.view, mTxt)
                upcomingTripFragment != null -> SnackbarHelper.show(upcomingTripFragment!!.view, mTxt)
            }
        }
    }

    /**
     * Does anything only when tripFragment and the model's trip are both non-null.
     */
    private fun deleteTripFromStorage(tripCardObject: TripCardButtonModel?) {
        try {
            var mDeletedTrip: Trip?
            tripFragment?.let { tripFrag ->
                if (tripCardObject != null) {
                    mDeletedTrip = tripCardObject.content

                    if (mDeletedTrip != null) {
                        var locator = tripFrag.tripList

                        // The fragment's in-memory list is preferred. An empty one falls back to
                        // the list held by AppCache.
                        if (TextUtils.isEmpty(locator)) {
                            var mAppCache = AppCache.getInstance(tripFrag.context)
                            locator = mAppCache.tripList
                        }

                        // The booking reference is removed from that list, and the returned
                        // remainder becomes the fragment's list.
                        var remainingTrips: String = MerciUtilities.removeNewListEntry(tripFrag.context, mDeletedTrip?.recLoc, locator)
                        tripFrag.tripList = remainingTrips

                        // The model leaves the adapter's list only after storage is updated, so an
                        // exception in the storage step leaves the card in place.
                        tripCardObjects.remove(tripCardObject)

                        if (tripCardObjects.isEmpty()) {
                            previousTripFragment?.showEmptyState()
                            upcomingTripFragment?.showEmptyState()
                        }
                        // Redraws every card, since positions after the removed item have shifted.
                        notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Error while deleting trips " + e)
        }
    }

    fun deleteTrip(deleteTripObject: Trip) {
        // delete the trip
        val tripcard:TripCardButtonModel? = tripCardObjects?.firstOrNull { it?.content == deleteTripObject }
        deleteTripFromStorage(tripcard)
    }

    fun updateTrip(trip: Trip) {
        // Redraws the card showing this trip, e.g. after a refresh that changed nothing.
        val index = tripCardObjects.indexOfFirst { it.content == trip }
        // A trip not in the list gives -1 and is ignored.
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    fun dismissDeleteDialog() {
        deleteDialog?.dismiss()
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setTripCardListener(onTripCardClicked: TripCardListener) {
        this.tripCardListener = onTripCardClicked
    }

    inner class TripCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View) {
            // NO_POSITION is -1, and indexing tripCardObjects with it would throw. It arrives for
            // a holder whose item was just removed or not yet laid out.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The upcoming fragment gets the position before the listener runs. With the
            // previous-trips constructor this step is skipped.
            upcomingTripFragment?.setPosition(adapterPosition)
            when (v.id) {
                R.id.tripCard -> {
                    tripCardListener?.onTripDetails(tripCardObjects[adapterPosition])
                }
                R.id.tripPrimaryBtn -> {
                    // The tag must hold a TripActionType, as set by bindPrimaryButton or
                    // bindNoActions. Any other tag fails this cast.
                    tripCardListener?.onTripAction(tripCardObjects[adapterPosition], tripPrimaryBtn.tag as TripActionType)
                }
                R.id.tripSecondaryBtn -> {
                    // Same tag rule as the primary button.
                    tripCardListener?.onTripAction(tripCardObjects[adapterPosition], tripSecondaryBtn.tag as TripActionType)
                }
                else -> return
            }
        }

        val tripDate: TextView
        val tripMonth: TextView
        val tripCardImageText: TextView
        val tripDepartureCity: TextView
        val tripArrivalCity: TextView
        val tripTravelDates: TextView
        val tripTime: TextView
        val tripBookingNumber: TextView
        val tripCardImage: ImageView
        val tripDateTagLayout: RelativeLayout
        val tripCardDetails: RelativeLayout
        val tripPrimaryBtn: TextView
        val tripSecondaryBtn: TextView
        val tripBookingRefText: TextView
        val tripSegmentsLeft: TextView
        private val tripCard: CardView
        val tripFlightImage: ImageView
        val tripOptions: ImageView
        val loadingBar: ProgressBar

        init {
            // Each lookup ends in !!, so trip_item must contain every one of these ids or holder
            // creation throws.
            tripDate = itemView.findViewById<TextView>(R.id.tripDate)!!
            tripMonth = itemView.findViewById<TextView>(R.id.tripMonth)!!
            tripCardImageText = itemView.findViewById<TextView>(R.id.tripCardImageText)!!
            tripDepartureCity = itemView.findViewById<TextView>(R.id.tripDepartureCity)!!
            tripArrivalCity = itemView.findViewById<TextView>(R.id.tripArrivalCity)!!
            tripTravelDates = itemView.findViewById<TextView>(R.id.tripTravelDates)!!
            tripTime = itemView.findViewById<TextView>(R.id.tripTime)!!
            tripBookingNumber = itemView.findViewById<TextView>(R.id.tripBookingNumber)!!
            tripCardImage = itemView.findViewById<ImageView>(R.id.tripCardImage)!!
            tripDateTagLayout = itemView.findViewById<RelativeLayout>(R.id.tripDateTagLayout)!!
            tripCardDetails = itemView.findViewById<RelativeLayout>(R.id.tripCardDetails)!!
            tripPrimaryBtn = itemView.findViewById<TextView>(R.id.tripPrimaryBtn)!!
            tripSecondaryBtn = itemView.findViewById<TextView>(R.id.tripSecondaryBtn)!!
            tripBookingRefText = itemView.findViewById<TextView>(R.id.tripBookingRefText)!!
            tripSegmentsLeft = itemView.findViewById<TextView>(R.id.tripSegmentsLeft)!!
            tripCard = itemView.findViewById<CardView>(R.id.tripCard)!!
            tripFlightImage = itemView.findViewById<ImageView>(R.id.tripFlightImage)!!
            tripOptions = itemView.findViewById<ImageView>(R.id.tripOptions)!!
            loadingBar = itemView.findViewById<ProgressBar>(R.id.loadingBarTripPage)!!

            // Only these three views route to onClick. tripOptions gets its own listener in
            // bindOverflowMenu on each bind.
            tripPrimaryBtn.setOnClickListener(this)
            tripSecondaryBtn.setOnClickListener(this)
            tripCard.setOnClickListener(this)
        }

    }

}
