/*
 * Builds a two-sided boarding-pass view for one PaxID. The constructor stores only the Context.
 * bindPax then stores the passenger, inflates the layout, binds its views, fills the text on both
 * faces, sets up the flip animators, and loads the barcode, alliance logo and destination image.
 * Text comes from PaxID getters or translated keys and is styled through FontLoader keys with
 * MerciUtilities.setStyledText. The hyphen string is the placeholder argument for most passenger
 * values. Tapping the info icon flips to the back face and tapping the close icon flips back; each
 * tap switches which icon accepts clicks.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.storage2.DrawableResolver;
import com.dalrotia.merci.app.utilities.DateFormatHelper;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.io.ByteArrayInputStream;
import java.util.Locale;

/**
 * Boarding pass card inflated from its XML layout.
 * The front and back sides are switched with a flip animation.
 */

public class BoardingPassCard extends LinearLayout {

    @BindView(R.id.boardingPassCard)
    LinearLayout cardBackContent;
    @BindView(R.id.boardingPassContent)
    LinearLayout cardContent;
    @BindView(R.id.boarding_pass_card_view)
    CardView shareCard;
    @BindView(R.id.passenger_name)
    TextView passengerName;
    @BindView(R.id.date_boarding_detail)
    TextView date_boarding_detail;
    @BindView(R.id.flight_value)
    TextView flightValue;
    @BindView(R.id.flight_label)
    TextView flightLabel;
    @BindView(R.id.arrival_location)
    TextView arrivalLocation;
    @BindView(R.id.arrival_location_iata)
    TextView arrivalLocationIATA;
    @BindView(R.id.departure_location)
    TextView departingLocation;
    @BindView(R.id.departure_location_iata)
    TextView departingLocationIATA;
    @BindView(R.id.boarding_label)
    TextView boardingLabel;
    @BindView(R.id.boarding_value)
    TextView boardingValue;
    @BindView(R.id.departure_label)
    TextView departureLabel;
    @BindView(R.id.departure_value)
    TextView departureValue;
    @BindView(R.id.cabin_class_loyalty_tier)
    TextView cabinClassAndLoyaltyTier;
    @BindView(R.id.baggage_drop_off)
    TextView baggageDropOff;
    @BindView(R.id.seat_label)
    TextView seatLabel;
    @BindView(R.id.seat)
    TextView seat;
    @BindView(R.id.gate_label)
    TextView gateLabel;
    @BindView(R.id.gate)
    TextView gate;
    @BindView(R.id.terminal_label)
    TextView terminalLabel;
    @BindView(R.id.terminal_value)
    TextView terminal;
    @BindView(R.id.info_icon)
    ImageView infoIcon;
    @BindView(R.id.close_icon)
    ImageView close_icon;
    /* ***** Boarding Pass Card Back Side Views (Other details card) ******/
    @BindView(R.id.src_back_view)
    TextView srcBackView;
    @BindView(R.id.dest_back_view)
    TextView destBackView;
    @BindView(R.id.date_back_view)
    TextView dateBackView;
    @BindView(R.id.booking_reference_label_back)
    TextView bookingReferenceLabelBack;
    @BindView(R.id.booking_reference_value_back)
    TextView bookingReferenceValueBack;
    @BindView(R.id.e_ticket_label_back)
    TextView eTicketLabelBack;
    @BindView(R.id.e_ticket_value_back)
    TextView eTicketValueBack;
    @BindView(R.id.frequent_flyer_label_back)
    TextView frequentFlyerLabelBack;
    @BindView(R.id.frequent_flyer_value_back)
    TextView frequentFlyerValueBack;
    @BindView(R.id.sequence_number)
    TextView sequenceNumber;
    @BindView(R.id.bcr_image)
    ImageView qrCode;
    @BindView(R.id.destination_image)
    ImageView destinationImage;
    /**
     * These two faces are found with findViewById, not ButterKnife. They are the targets of all
     * four animator sets and of the camera-distance setting.
     */
    View cardBack;
    View cardFront;
    @BindView(R.id.operated_by_airline)
    TextView operatedByAirline;
    @BindView(R.id.arrow_view)
    ImageView arrowView;
    @BindView(R.id.btn_share)
    Button shareButton;
    @BindView(R.id.alliance_logo)
    ImageView allianceLogo;

    /*Animation sets for flipping the card:
     *flip and flip reverse turn it to the back side,
     *in and out turn it back to the front side.
    */
    private AnimatorSet flipAnimation;
    private AnimatorSet flipAnimationReverse;
    private AnimatorSet inAnimation;
    private AnimatorSet outAnimation;
    /**
     * Set by bindPax and read by every fill and image step; bindDetails skips all text filling
     * when it is null.
     */
    PaxID pax;
    /**
     * Created anew on each inflation and used to turn style keys into font styles for every text
     * field.
     */
    FontLoader styleMapper;
    /**
     * Kept from the constructor because inflation and resource lookups happen later, in bindPax.
     */
    Context context;

    /**
     * Only stores the context. No layout exists yet, so bindPax must be called before the card is
     * shown or any other public method is called.
     */
    public BoardingPassCard(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Each call inflates a new copy of the layout, attaches it under this view and rebinds every
     * field to it. pax has to be set first, as it is here, because inflateLayout reads it.
     */
    public void bindPax(PaxID pax){
        this.pax=pax;
        inflateLayout(context);
    }

    /**
     * The order matters. styleMapper must exist before bindDetails styles text, and the layout
     * must be inflated before views are found and bound. cardFront and cardBack must be found
     * before the camera distance is applied, and the animator sets must be loaded before a tap can
     * start them.
     */
    private void inflateLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        styleMapper = new FontLoader();

        // With attachToRoot true this LinearLayout becomes the parent, and the returned view is
        // this card itself, which ButterKnife then scans.
        View view = inflater.inflate(R.layout.boarding_pass, this, true);
        findCardViews();
        ButterKnife.bind(this, view);
        bindDetails();
        applyCameraDistance();
        loadAnimations();
        setupFlipListeners();
        loadQrCode();
        loadAllianceLogo();
        loadDestinationImage();

    }

    private void loadAllianceLogo(){
        // getIdentifier returns 0 when no drawable with that name is packaged; the logo then keeps
        // the visibility set in the layout.
        int id = getResources().getIdentifier("img_airline_alliance", "drawable", context.getPackageName());
        if (id!=0){
            allianceLogo.setImageResource(id);
            allianceLogo.setVisibility(VISIBLE);
        }
    }
    private void findCardViews() {
        cardBack = this.findViewById(R.id.card_back);
        cardFront = this.findViewById(R.id.card_front);
    }

    private void loadQrCode() {
        try {
            // Decodes the BoardingPass string as Base64 into image bytes. A null value or
            // malformed Base64 throws, which is only logged and leaves the view as the layout set
            // it. Bytes that are not an image make decodeStream return null, which clears the
            // view.
            Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(Base64.decode(pax.getBoardingPass().getBytes(),
                    Base64.DEFAULT)));
            qrCode.setImageBitmap(bm);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    /*******************
     *******************  Animation code start
     *******************/

    private void applyCameraDistance() {
        // Camera distance only affects rotation about the X or Y axis. Scaling 8000 by the screen
        // density keeps the perspective alike across screens; for example, a density of 2.0 gives
        // 16000.
        float scale = getResources().getDisplayMetrics().density * 8000;
        cardBack.setCameraDistance(scale);
        cardFront.setCameraDistance(scale);
    }

    private void loadAnimations() {
        // Each animator resource must have a set as its root element, otherwise this cast throws
        // ClassCastException during bindPax.
        outAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.out_animation);
        inAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.in_animation);
        flipAnimationReverse = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.flip_animation_reverse);
        flipAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.flip_animation);
    }

    private void setupFlipListeners() {
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back face is made visible before the animators start, so its turn into view
                // can be seen.
                cardBack.setVisibility(View.VISIBLE);
                flipAnimationReverse.setTarget(cardFront);
                flipAnimation.setTarget(cardBack);
                // Both sets are started one after the other in the same click, so the front
                // turning away and the back turning in run together.
                flipAnimationReverse.start();
                flipAnimation.start();
                // Swapping clickability lets only the icon on the face now shown react, so a
                // second tap cannot restart the same flip.
                close_icon.setClickable(true);
                infoIcon.setClickable(false);
            }
        });

        close_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the card back: outAnimation turns the back face away while inAnimation
                // brings the front face in, started together.
                outAnimation.setTarget(cardBack);
                inAnimation.setTarget(cardFront);
                outAnimation.start();
                inAnimation.start();
                close_icon.setClickable(false);
                infoIcon.setClickable(true);
            }
        });
    }

    /*******************
     *******************  Animation code end
     *******************/

    /**
     * Fills the front and back sides of the card with the passenger's details.
     */
    private void bindDetails() {
        // With a null passenger every text view keeps its layout content, while the image steps
        // after bindDetails still run.
        if (pax != null) {

            String boardingTime = DateFormatHelper.formatBoardingTime(pax);
            // Both strings come from formatPaxDate on the same PaxID with input pattern ddMMMyyyy
            // HHmm and the English locale. They differ only in output pattern: HH:mm gives a
            // 24-hour time and EEE, dd MMM gives a short weekday, day and month heading.
            String departureTime = DateFormatHelper.formatPaxDate(pax, "ddMMMyyyy HHmm", "HH:mm", Locale.ENGLISH);
            String boardingDate = DateFormatHelper.formatPaxDate(pax, "ddMMMyyyy HHmm", "EEE, dd MMM", Locale.ENGLISH);
            // Read once and passed to both faces as the placeholder argument for passenger values.
            String space = getResources().getString(R.string.hyphen);

            populateFrontFields(boardingTime, departureTime, boardingDate, space);
            populateBackFields(boardingDate, space);
        }
    }

    /**
     * Fills the back face with the route codes, the shared boarding date, the booking reference,
     * e-ticket and frequent-flyer number with their translated labels, and the share button
     * caption. The same Source and Destination codes also appear on the front.
     */
    private void populateBackFields(String boardingDate, String space) {

          /* setting Boarding Pass Back Side value */
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading2"),
                MerciUtilities.selectIfNotEmpty(pax.getSource(), space, pax.getSource()),
                null, srcBackView);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading2"),
                MerciUtilities.selectIfNotEmpty(pax.getDestination(), space, pax.getDestination()),
                null, destBackView);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading3"),
                boardingDate, null, dateBackView);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merciapps_lbl_booking_ref"),
                null, bookingReferenceLabelBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                MerciUtilities.selectIfNotEmpty(pax.getPNR(), space, pax.getPNR()),
                null, bookingReferenceValueBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merci_text_eticket"),
                null, eTicketLabelBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                MerciUtilities.selectIfNotEmpty(pax.getEticket(), space,
                        pax.getEticket()), null, eTicketValueBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merciapps_lbl_frequent_flyer"),
                null, frequentFlyerLabelBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                MerciUtilities.selectIfNotEmpty(pax.getFrequentFlyerNumber(), space,
                        pax.getFrequentFlyerNumber()), null, frequentFlyerValueBack);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("tertiaryButtonText"), AppUtils.translate("tx_merciapps_lbl_share"), null, shareButton);

    }

    /**
     * Fills the front face. Labels are translated keys and values come from PaxID; the boarding
     * and departure values are the formatted strings from bindDetails.
     */
    private void populateFrontFields(String boardingTime, String departureTime, String boardingDate, String space) {
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeaderText"),
                boardingDate,
                null, date_boarding_detail);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merciapps_flight"),
                null, flightLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                MerciUtilities.selectIfNotEmpty(pax.getFlight(), space, pax.getFlight()),
                null, flightValue);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading5"),
                MerciUtilities.selectIfNotEmpty(pax.getSourceCity(), space, pax.getSourceCity()),
                null, departingLocation);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading1"),
                MerciUtilities.selectIfNotEmpty(pax.getSource(), space, pax.getSource()),
                null, departingLocationIATA);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading5"),
                MerciUtilities.selectIfNotEmpty(pax.getDestinationCity(), space, pax.getDestinationCity()),
                null, arrivalLocation);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading1"),
                MerciUtilities.selectIfNotEmpty(pax.getDestination(), space, pax.getDestination()),
                null, arrivalLocationIATA);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merciapps_boarding"),
                null, boardingLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                boardingTime,
                null, boardingValue);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merci_new_departure"),
                null, departureLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent3"),
                departureTime,
                null, departureValue);
        // Hides the operated-by line when the operating airline code matches the configured
        // AIRLINE_CODE ignoring case, for example xy against XY. Any other code shows the
        // translated label, a space and OperatedBy.
        if (pax.getOperatedAirlineCode().toLowerCase().equalsIgnoreCase(MerciUtilities.getInstance().getConfigProperty(context, "AIRLINE_CODE").toLowerCase())) {
            operatedByAirline.setVisibility(GONE);
        } else {
            operatedByAirline.setVisibility(VISIBLE);
            MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent4"),
                    AppUtils.translate("tx_merci_text_operatedby") + " " + MerciUtilities.selectIfNotEmpty(pax.getOperatedBy(), space, pax.getOperatedBy()),
                    null, operatedByAirline);
        }

        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent2"),
                MerciUtilities.selectIfNotEmpty(pax.getFirstName() + " " + pax.getLastName(), space, pax.getFirstName() + " " + pax.getLastName()),
                null, passengerName);
        // Cabin class and loyalty tier are chosen in updateCabinClassLabel, which reads
        // configuration as well as pax.
        updateCabinClassLabel();
        // Trimming makes a label of only whitespace count as missing, and the baggage line then
        // keeps the layout's visibility. Otherwise the line shows the label followed by the
        // formatted baggage-drop time.
        String baggage = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_baggage_drop_off", context).trim();
        if (!TextUtils.isEmpty(baggage)) {
            MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent4"), String.format("%s %s", baggage, DateFormatHelper.formatBaggageDropTime(pax)), null, baggageDropOff);
            baggageDropOff.setVisibility(VISIBLE);
        }

        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merci_text_terminal"),
                null, terminalLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent2"),
                MerciUtilities.selectIfNotEmpty(pax.getTerminal(), space, pax.getTerminal()),
                null, terminal);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merci_fs_gate"),
                null, gateLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent2"),
                MerciUtilities.selectIfNotEmpty(pax.getGate(), space, pax.getGate()),
                null, gate);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardHeading4"),
                AppUtils.translate("tx_merci_text_mybook_seat"),
                null, seatLabel);
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent1"),
                MerciUtilities.selectIfNotEmpty(pax.getSeat(), space, pax.getSeat()),
                null, seat);
        // Unlike the other values, the sequence number passes an empty string instead of the
        // hyphen as its placeholder argument. It is prefixed with the translated sequence label
        // and a space.
        MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent5"),
                String.format("%s %s", AppUtils.translate("tx_merciapps_sequence_mbp"), MerciUtilities.selectIfNotEmpty(pax.getSeqNumber(), "", pax.getSeqNumber())),
                null, sequenceNumber);

    }

    /**
     * Updates cabin class and frequent flyer tier value.
     */
    public void updateCabinClassLabel() {
        // There are three cases. If MC_MBP_TIER_NAME is non-empty and isTrueString does not report
        // it true, the view shows the cabin class with the coded frequent-flyer string. Otherwise,
        // if both cabin class and tier name are empty, the view is hidden. Otherwise the two are
        // joined, so Business and Gold give Business |  Gold.
        String frequentFlyerValue;
        String configTier = MerciUtilities.getInstance().getConfigProperty(context, "MC_MBP_TIER_NAME");
        if (!TextUtils.isEmpty(configTier) && !MerciUtilities.isTrueString(configTier)) {
            frequentFlyerValue = buildFrequentFlyerCode(pax);
            frequentFlyerValue = joinNonEmpty(pax.getCabinClass(), frequentFlyerValue);
        } else if (TextUtils.isEmpty(pax.getCabinClass()) && TextUtils.isEmpty(pax.getFrequentFlyerTierName())) {
            frequentFlyerValue = "";
            cabinClassAndLoyaltyTier.setVisibility(GONE);
        } else {
            frequentFlyerValue = joinNonEmpty(pax.getCabinClass(), pax.getFrequentFlyerTierName());
        }
        // Text is written only when something was built. In the first case an empty result neither
        // hides the view nor clears its earlier text.
        if (!frequentFlyerValue.isEmpty()) {
            MerciUtilities.setStyledText(styleMapper.getFontStyle("stackCardContent4"),
                    frequentFlyerValue,
                    null, cabinClassAndLoyaltyTier);
        }
    }

    /**
     * Joins two strings pipe separated.
     *
     * @param first  first string.
     * @param second second string.
     * @return pipe separated joined string.
     */
    private String joinNonEmpty(String first, String second) {

        // When one side is empty the other argument is returned unchanged, so if both are empty
        // the second comes back as given. The separator is a pipe with one space before it and two
        // after it.
        if (TextUtils.isEmpty(first)) return second;
        if (TextUtils.isEmpty(second)) return first;
        return first + " |  " + second;
    }


    /**
     * Joins airline code * alliance tier code + frequent flyer number.
     *
     * @param en passenger details.
     * @return frequent flyer code.
     */
    private String buildFrequentFlyerCode(PaxID en) {
        // Needs a non-null airline code, because StringBuilder(String) rejects null. With airline
        // XY, tier code GLD and number 12345 it builds XY*GLD 12345. An empty airline code returns
        // an empty string and drops the tier and number.
        StringBuilder builder = new StringBuilder(en.getFrequentFlyerAirlineCode());
        if (!TextUtils.isEmpty(builder)) {
            if (!TextUtils.isEmpty(en.getFrequentFlyerAllianceTierCode())) {
                builder.append("*").append(en.getFrequentFlyerAllianceTierCode());
            }
            if (!TextUtils.isEmpty(en.getFrequentFlyerNumber())) {
                builder.append(" ").append(en.getFrequentFlyerNumber());
            }
        }
        return builder.toString();
    }

    /**
     * Shows the destination image, either from a bundled drawable or loaded from a URL
     * with "@drawable/trip_default" as placeholder.
     */
    public void loadDestinationImage() {
        // Only the three arrival codes are copied into a new FlightID; the resolver sees no other
        // passenger data.
        FlightID flightID = new FlightID();

        flightID.setArrivalLocationIATA(pax.getDestination());
        flightID.setArrivalCountryIATA(pax.getDestinationCountryCode());
        flightID.setArrivalCityIATA(pax.getDestinationCityCode());
        String drawableUrl;
        try {
            DrawableResolver drawableResolver = DrawableResolver.getInstance();
            // The answer is used three ways. An empty answer, or a NullPointerException from the
            // resolver, leaves the image untouched; drawableExists selects a bundled drawable;
            // anything else is handed to Glide as the image location.
            drawableUrl = drawableResolver.getArrivalDrawableStatus(context, flightID);
        }catch (NullPointerException ngx) {
            drawableUrl = "";
        }
        if (!TextUtils.isEmpty(drawableUrl)) {
            if (drawableUrl.equals("drawableExists")) {
                // The bundled drawable is looked up by the lowercased destination code, so XYZ
                // becomes xyz. When none is found, the view keeps its current image.
                Drawable drawable = MerciUtilities.getDrawableByName(flightID.getArrivalLocationIATA().toLowerCase(), context);
                if (drawable != null)
                    destinationImage.setImageDrawable(drawable);
            } else {
                // Glide.with(context) ties the request to that context's lifecycle. centerCrop
                // fills the view, and the crossfade replaces the placeholder once the image
                // arrives.
                Glide.with(context).load(drawableUrl)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.trip_default))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(destinationImage);
            }
        }
    }
}
