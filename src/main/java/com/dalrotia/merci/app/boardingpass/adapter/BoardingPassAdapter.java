/*
 * Shows one card per FlightID in a RecyclerView list of boarding passes. createCardHolder inflates
 * the item layout and refreshes the shared DrawableResolver map from stored data. bindCard then
 * fills in the date, locations, IATA codes and extra-passes badge, and picks the destination
 * image. Styled text goes through FontLoader styles looked up by name. Taps on the card body are
 * reported to an optional OnBoardingPassClicked with the FlightID at the holder's current
 * position.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.storage2.DrawableResolver;
import com.dalrotia.merci.app.utilities.DateFormatHelper;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BoardingPassAdapter extends RecyclerView.Adapter {

  /**
   * Held by reference, not copied; the item count and click lookups read it live, so changes need
   * the usual notify calls.
   */
  private ArrayList<FlightID> flights;
  private Context context;
  /**
   * Resolves the named font styles passed to MerciUtilities.setStyledText.
   */
  private FontLoader textHelper;
  /**
   * Optional; taps are dropped while it is null.
   */
  private OnBoardingPassClicked clickListener;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return createCardHolder(viewGroup, i);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The cast holds because every holder comes from createCardHolder.
    bindCard((CardViewHolder) viewHolder, position);
  }

  public BoardingPassAdapter(Context context, ArrayList<FlightID> flights) {
    this.context = context;
    this.flights = flights;
    textHelper = new FontLoader();
  }

  public void setClickListener(OnBoardingPassClicked clickListener) {
    this.clickListener = clickListener;
  }

  public CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.boarding_pass_list_item, parent, false);
    // Runs each time a holder is created, before that holder is bound, so loadDestinationImage
    // sees the stored map; when the map is null the resolver is not updated.
    HashMap<String, String> map = MerciUtilities.loadStoredMap(context);
    if(map != null) {
      DrawableResolver.getInstance().setDrawableMap(map);
    }
    return new CardViewHolder(view);
  }

  public void bindCard(CardViewHolder holder, int position) {
    FlightID currentFlight = flights.get(position);
    // The date is taken from the first PaxID only, and only when that list is non-empty.
    if (currentFlight != null && currentFlight.getPaxID() != null && currentFlight.getPaxID().size() > 0) {
      String formattedDate = DateFormatHelper.formatPaxDate(
          currentFlight.getPaxID().get(0), "ddMMMyyyy HHmm", "EEE, dd MMM", Locale.ENGLISH);
      MerciUtilities.setStyledText(textHelper.getFontStyle("stackCardHeaderText"), formattedDate,
          null, holder.dateView);
    }
    MerciUtilities.setStyledText(textHelper.getFontStyle("stackCardHeading5"),
        currentFlight.getArrivalLocation(),
        null, holder.arrivalLocationView);
    MerciUtilities.setStyledText(textHelper.getFontStyle("stackCardHeading5"),
        currentFlight.getDepartureLocation(),
        null, holder.departingLocationView);
    MerciUtilities.setStyledText(textHelper.getFontStyle("stackCardHeading1"),
        currentFlight.getArrivalLocationIATA(),
        null, holder.arrivalIataView);
    MerciUtilities.setStyledText(textHelper.getFontStyle("stackCardHeading1"),
        currentFlight.getDepartureLocationIATA(),
        null, holder.departingIataView);
    // The extra passes badge is shown for more than one pass and hidden otherwise.
    if (currentFlight.getPaxIDLength() > 1) {
      holder.extraPassesCardView.setVisibility(View.VISIBLE);
      // The badge shows paxIDLength, not the size of the PaxID list; with paxIDLength 3 it reads
      // "3".
      MerciUtilities.setStyledText(textHelper.getFontStyle("hintText"),
          String.valueOf(currentFlight.getPaxIDLength()), null, holder.passengerCountView);
      // The icon is optional: when the lookup returns null the count shows without it; the 5 dp
      // gap is converted to pixels for the screen density.
      Drawable d1 = MerciUtilities.getDrawableByName("img_boardingpasses", context);
      if (d1 != null) {
        holder.passengerCountView.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
        holder.passengerCountView.setCompoundDrawablePadding(MerciUtilities.dpToPx(5, context));
      }
    } else {
      holder.extraPassesCardView.setVisibility(View.GONE);
    }


    loadDestinationImage(holder, currentFlight);
  }

  /**
   * Chooses between a bundled drawable and a remote image, based on the status string from
   * DrawableResolver.
   */
  private void loadDestinationImage(CardViewHolder holder, FlightID currentFlight) {
    ImageView imageView = holder.destinationImageView;
    // Starts empty, so a NullPointerException from the resolver skips both branches, as an empty
    // result does.
    String urlToResource = "";
    try {
      urlToResource = DrawableResolver.getInstance().getArrivalDrawableStatus(context, currentFlight);
    } catch (NullPointerException ex) {
      // no image source: the card keeps its current image
    }
    if (!TextUtils.isEmpty(urlToResource)) {
      // This marker means a bundled drawable exists, named by the lower-cased arrival IATA code;
      // for example, LHR looks up lhr.
      if (urlToResource.equals("drawableExists")) {
        Drawable d = MerciUtilities.getDrawableByName(currentFlight.getArrivalLocationIATA().toLowerCase(), context);
        if (d != null) {
          imageView.setImageDrawable(d);
        }
      } else {
        // Any other value is treated as an image URL: Glide centre-crops it into the view, shows
        // trip_default while loading and cross-fades in the result.
        Glide.with(context).load(urlToResource).apply(new RequestOptions().centerCrop().placeholder(R.drawable.trip_default)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
      }
    }
  }

  @Override
  public int getItemCount() {
    return flights.size();
  }

  /**
   * Inner rather than static, so clicks can read the adapter's flights and clickListener.
   */
  class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView dateView;
    TextView departingLocationView;
    TextView arrivalLocationView;
    ImageView destinationImageView;
    TextView departingIataView;
    TextView arrivalIataView;
    TextView passengerCountView;
    CardView flightCardView;
    CardView extraPassesCardView;

    CardViewHolder(View v) {
      super(v);
      dateView = (TextView) v.findViewById(R.id.date_bpass);
      departingLocationView = (TextView) v.findViewById(R.id.departingLocation);
      arrivalLocationView = (TextView) v.findViewById(R.id.arrivalLocation);
      destinationImageView = (ImageView) v.findViewById(R.id.destinationImageBpass);
      departingIataView = (TextView) v.findViewById(R.id.departingLocationIATA);
      arrivalIataView = (TextView) v.findViewById(R.id.arrivalLocationIATA);
      passengerCountView = (TextView) v.findViewById(R.id.numberOfBoardingPasses);
      flightCardView = (CardView) v.findViewById(R.id.flightCard);
      extraPassesCardView = (CardView) v.findViewById(R.id.extraBoardingPassesCardView);
      // Only the card body is wired to onClick.
      flightCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.flightCard) {
        // A click during a layout change has no position and is ignored, as is one with no listener set.
        if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
          // getAdapterPosition gives the current position, so a card that has moved since binding
          // still reports the right flight.
          clickListener.onCardClicked(flights.get(getAdapterPosition()));
        }
      }
    }
  }
}
