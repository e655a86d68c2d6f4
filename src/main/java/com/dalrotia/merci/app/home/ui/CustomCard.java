/*
 * A LinearLayout card whose child views are found through annotation-linked ids. Its onClick
 * routes taps on the action text or the card body to ClickListener.onAction and taps on the
 * dismiss text to onDismiss with the card's id. After any tap it reports actionEventData to
 * Analytics under "CARD_ACTION". That analytics payload is built from flight labels together with
 * eventName and eventPosition.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.analytics.AnalyticsJsonHelper;
import com.dalrotia.merci.app.model.Datum;
import com.dalrotia.merci.app.deal.FlightLabels;
import com.dalrotia.merci.hf.R;

import org.json.JSONObject;

public class CustomCard extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.dealImageView)
    ImageView dealImageView;
    @BindView(R.id.cardTitle)
    TextView cardTitle;
    @BindView(R.id.dealTitle)
    TextView dealTitle;
    @BindView(R.id.dealDescription)
    TextView dealDescription;
    @BindView(R.id.dealActionText)
    TextView dealActionText;
    @BindView(R.id.dealCard)
    CardView dealCard;
    @BindView(R.id.dismissActionText)
    TextView dismissActionText;
    private ClickListener clickListener;
    /**
     * The Datum handed out by getData.
     */
    Datum data;


    /**
     * Callbacks from the card: onAction for the action text or the card body, and onDismiss with
     * this card's id.
     */
    public interface ClickListener {
        void onAction();

        void onDismiss(String cardID);

    }

    private Context context;
    int priority;
    /**
     * The id passed to onDismiss and returned by getCardId.
     */
    String cardId;
    int eventPosition;
    /**
     * The analytics payload sent on every click; it is built by setActionEventData.
     */
    JSONObject actionEventData;
    String eventName;

    /**
     * Keeps the given Context, which the banner's image loading uses.
     */
    protected CustomCard(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads eventName and eventPosition as they are at call time, so both should be set before
     * this runs.
     */
    private void setActionEventData(FlightLabels flightLabels) {
        actionEventData = AnalyticsJsonHelper.buildCardJson(flightLabels, eventName, eventPosition);
    }


    /**
     * Loads whatever getDepartureCode returns through Glide, using the Context kept by the
     * constructor, then makes the image visible.
     */
    private void setBanner(final FlightLabels flightLabels) {
        Glide.with(context).load(flightLabels.getDepartureCode())
                .into(dealImageView);
        dealImageView.setVisibility(VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // A ClickListener must be set before any of the three handled ids is clicked, or the
        // callback call throws a NullPointerException.
        switch (v.getId()) {
            case R.id.dealActionText:
                clickListener.onAction();
                break;
            case R.id.dismissActionText:
                // Tags the payload as a dismiss before the listener gets the card id; the
                // action-text branch sets no content type.
                AnalyticsJsonHelper.putContentType(actionEventData, "Dismiss");
                clickListener.onDismiss(cardId);
                break;
            case R.id.dealCard:
                AnalyticsJsonHelper.putContentType(actionEventData, "Card");
                clickListener.onAction();
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so each click sends the payload.
        Analytics.getInstance().setProperty("CARD_ACTION", actionEventData);
    }

    public void setItemClickListener(ClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public Datum getData() {
        return data;
    }

    public void setPriority(int p) {
        priority = p;
    }

    public int getPriority() {
        return priority;
    }

    public String getCardId() {
        return cardId;
    }
}
