package com.dalrotia.merci.app.boardingpass.ui;

import android.view.View;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

/**
 * Binds the annotated view fields of BoardingPassCard to the views with the matching ids.
 */
public class BoardingPassCard_ViewBinding implements Unbinder {
  private BoardingPassCard target;

  public BoardingPassCard_ViewBinding(final BoardingPassCard target, View source) {
      this.target = target;

      target.cardBackContent = Utils.findRequiredViewAsType(source, R.id.boardingPassCard, "field 'cardBackContent'", LinearLayout.class);
      target.cardContent = Utils.findRequiredViewAsType(source, R.id.boardingPassContent, "field 'cardContent'", LinearLayout.class);
      target.shareCard = Utils.findRequiredViewAsType(source, R.id.boarding_pass_card_view, "field 'shareCard'", CardView.class);
      target.passengerName = Utils.findRequiredViewAsType(source, R.id.passenger_name, "field 'passengerName'", TextView.class);
      target.date_boarding_detail = Utils.findRequiredViewAsType(source, R.id.date_boarding_detail, "field 'date_boarding_detail'", TextView.class);
      target.flightValue = Utils.findRequiredViewAsType(source, R.id.flight_value, "field 'flightValue'", TextView.class);
      target.flightLabel = Utils.findRequiredViewAsType(source, R.id.flight_label, "field 'flightLabel'", TextView.class);
      target.arrivalLocation = Utils.findRequiredViewAsType(source, R.id.arrival_location, "field 'arrivalLocation'", TextView.class);
      target.arrivalLocationIATA = Utils.findRequiredViewAsType(source, R.id.arrival_location_iata, "field 'arrivalLocationIATA'", TextView.class);
      target.departingLocation = Utils.findRequiredViewAsType(source, R.id.departure_location, "field 'departingLocation'", TextView.class);
      target.departingLocationIATA = Utils.findRequiredViewAsType(source, R.id.departure_location_iata, "field 'departingLocationIATA'", TextView.class);
      target.boardingLabel = Utils.findRequiredViewAsType(source, R.id.boarding_label, "field 'boardingLabel'", TextView.class);
      target.boardingValue = Utils.findRequiredViewAsType(source, R.id.boarding_value, "field 'boardingValue'", TextView.class);
      target.departureLabel = Utils.findRequiredViewAsType(source, R.id.departure_label, "field 'departureLabel'", TextView.class);
      target.departureValue = Utils.findRequiredViewAsType(source, R.id.departure_value, "field 'departureValue'", TextView.class);
      target.cabinClassAndLoyaltyTier = Utils.findRequiredViewAsType(source, R.id.cabin_class_loyalty_tier, "field 'cabinClassAndLoyaltyTier'", TextView.class);
      target.baggageDropOff = Utils.findRequiredViewAsType(source, R.id.baggage_drop_off, "field 'baggageDropOff'", TextView.class);
      target.seatLabel = Utils.findRequiredViewAsType(source, R.id.seat_label, "field 'seatLabel'", TextView.class);
      target.seat = Utils.findRequiredViewAsType(source, R.id.seat, "field 'seat'", TextView.class);
      target.gateLabel = Utils.findRequiredViewAsType(source, R.id.gate_label, "field 'gateLabel'", TextView.class);
      target.gate = Utils.findRequiredViewAsType(source, R.id.gate, "field 'gate'", TextView.class);
      target.terminalLabel = Utils.findRequiredViewAsType(source, R.id.terminal_label, "field 'terminalLabel'", TextView.class);
      target.terminal = Utils.findRequiredViewAsType(source, R.id.terminal_value, "field 'terminal'", TextView.class);
      target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
      target.close_icon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'close_icon'", ImageView.class);
      target.srcBackView = Utils.findRequiredViewAsType(source, R.id.src_back_view, "field 'srcBackView'", TextView.class);
      target.destBackView = Utils.findRequiredViewAsType(source, R.id.dest_back_view, "field 'destBackView'", TextView.class);
      target.dateBackView = Utils.findRequiredViewAsType(source, R.id.date_back_view, "field 'dateBackView'", TextView.class);
      target.bookingReferenceLabelBack = Utils.findRequiredViewAsType(source, R.id.booking_reference_label_back, "field 'bookingReferenceLabelBack'", TextView.class);
      target.bookingReferenceValueBack = Utils.findRequiredViewAsType(source, R.id.booking_reference_value_back, "field 'bookingReferenceValueBack'", TextView.class);
      target.eTicketLabelBack = Utils.findRequiredViewAsType(source, R.id.e_ticket_label_back, "field 'eTicketLabelBack'", TextView.class);
      target.eTicketValueBack = Utils.findRequiredViewAsType(source, R.id.e_ticket_value_back, "field 'eTicketValueBack'", TextView.class);
      target.frequentFlyerLabelBack = Utils.findRequiredViewAsType(source, R.id.frequent_flyer_label_back, "field 'frequentFlyerLabelBack'", TextView.class);
      target.frequentFlyerValueBack = Utils.findRequiredViewAsType(source, R.id.frequent_flyer_value_back, "field 'frequentFlyerValueBack'", TextView.class);
      target.sequenceNumber = Utils.findRequiredViewAsType(source, R.id.sequence_number, "field 'sequenceNumber'", TextView.class);
      target.qrCode = Utils.findRequiredViewAsType(source, R.id.bcr_image, "field 'qrCode'", ImageView.class);
      target.destinationImage = Utils.findRequiredViewAsType(source, R.id.destination_image, "field 'destinationImage'", ImageView.class);
      target.operatedByAirline = Utils.findRequiredViewAsType(source, R.id.operated_by_airline, "field 'operatedByAirline'", TextView.class);
      target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow_view, "field 'arrowView'", ImageView.class);
      target.shareButton = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'shareButton'", Button.class);
      target.allianceLogo = Utils.findRequiredViewAsType(source, R.id.alliance_logo, "field 'allianceLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
      BoardingPassCard target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.cardBackContent = null;
      target.cardContent = null;
      target.shareCard = null;
      target.passengerName = null;
      target.date_boarding_detail = null;
      target.flightValue = null;
      target.flightLabel = null;
      target.arrivalLocation = null;
      target.arrivalLocationIATA = null;
      target.departingLocation = null;
      target.departingLocationIATA = null;
      target.boardingLabel = null;
      target.boardingValue = null;
      target.departureLabel = null;
      target.departureValue = null;
      target.cabinClassAndLoyaltyTier = null;
      target.baggageDropOff = null;
      target.seatLabel = null;
      target.seat = null;
      target.gateLabel = null;
      target.gate = null;
      target.terminalLabel = null;
      target.terminal = null;
      target.infoIcon = null;
      target.close_icon = null;
      target.srcBackView = null;
      target.destBackView = null;
      target.dateBackView = null;
      target.bookingReferenceLabelBack = null;
      target.bookingReferenceValueBack = null;
      target.eTicketLabelBack = null;
      target.eTicketValueBack = null;
      target.frequentFlyerLabelBack = null;
      target.frequentFlyerValueBack = null;
      target.sequenceNumber = null;
      target.qrCode = null;
      target.destinationImage = null;
      target.operatedByAirline = null;
      target.arrowView = null;
      target.shareButton = null;
      target.allianceLogo = null;
  }
}
