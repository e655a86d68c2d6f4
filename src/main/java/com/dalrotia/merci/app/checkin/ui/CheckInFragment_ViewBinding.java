package com.dalrotia.merci.app.checkin.ui;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

/**
 * Binds each annotated view field of a CheckInFragment to the view with the matching id in the
 * given layout; every id listed must exist in that layout with the stated type.
 */
public class CheckInFragment_ViewBinding implements Unbinder {
  private CheckInFragment target;

  /**
   * All fields are assigned in the constructor, so the fragment's views are usable only after this
   * runs and until unbind is called.
   */
  public CheckInFragment_ViewBinding(CheckInFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the failure message when the view is missing or of the
    // wrong type; it must match the field it describes.
    target.checkInInputHeader = Utils.a(source, R.id.checkInInputHeader, "field 'checkInInputHeader'", TextView.class);
    target.checkInInputLayout = Utils.a(source, R.id.checkInInputLayout, "field 'checkInInputLayout'", RelativeLayout.class);
    target.formOfIdentificationLayout = Utils.a(source, R.id.formOfIdentificationLayout, "field 'formOfIdentificationLayout'", RelativeLayout.class);
    target.formOfIdentificationLabel = Utils.a(source, R.id.formOfIdentificationLabel, "field 'formOfIdentificationLabel'", TextView.class);
    target.formOfIdentificationSpinner = Utils.a(source, R.id.formOfIdentificationSpinner, "field 'formOfIdentificationSpinner'", Spinner.class);
    target.airlineLayout = Utils.a(source, R.id.airlineLayout, "field 'airlineLayout'", RelativeLayout.class);
    target.airlineLabel = Utils.a(source, R.id.airlineLabel, "field 'airlineLabel'", TextView.class);
    target.airlineSpinner = Utils.a(source, R.id.airlineSpinner, "field 'airlineSpinner'", Spinner.class);
    target.eTicketNumberRelLayout = Utils.a(source, R.id.eTicketNumberRelLayout, "field 'eTicketNumberRelLayout'", RelativeLayout.class);
    target.eTicketNumberLayout = Utils.a(source, R.id.eTicketNumberLayout, "field 'eTicketNumberLayout'", TextInputLayout.class);
    target.eTicketNumberInput = Utils.a(source, R.id.eTicketNumberInput, "field 'eTicketNumberInput'", TextInputEditText.class);
    target.bookingRefRelLayout = Utils.a(source, R.id.bookingRefRelLayout, "field 'bookingRefRelLayout'", RelativeLayout.class);
    target.bookingRefLayout = Utils.a(source, R.id.bookingRefLayout, "field 'bookingRefLayout'", TextInputLayout.class);
    target.bookingRefInput = Utils.a(source, R.id.bookingRefInput, "field 'bookingRefInput'", TextInputEditText.class);
    target.freqFlyerRelLayout = Utils.a(source, R.id.freqFlyerRelLayout, "field 'freqFlyerRelLayout'", RelativeLayout.class);
    target.freqFlyerLayout = Utils.a(source, R.id.freqFlyerLayout, "field 'freqFlyerLayout'", TextInputLayout.class);
    target.freqFlyerInput = Utils.a(source, R.id.freqFlyerInput, "field 'freqFlyerInput'", TextInputEditText.class);
    target.lastNameLayout = Utils.a(source, R.id.lastNameLayout, "field 'lastNameLayout'", TextInputLayout.class);
    target.lastNameInput = Utils.a(source, R.id.lastNameInput, "field 'lastNameInput'", TextInputEditText.class);
    target.firstNameLayout = Utils.a(source, R.id.firstNameLayout, "field 'firstNameLayout'", TextInputLayout.class);
    target.firstNameInput = Utils.a(source, R.id.firstNameInput, "field 'firstNameInput'", TextInputEditText.class);
    target.depDateLayout = Utils.a(source, R.id.depDateLayout, "field 'depDateLayout'", RelativeLayout.class);
    target.depDateLabel = Utils.a(source, R.id.depDateLabel, "field 'depDateLabel'", TextView.class);
    target.depDateSpinner = Utils.a(source, R.id.depDateSpinner, "field 'depDateSpinner'", Spinner.class);
    target.boardingPointLayout = Utils.a(source, R.id.boardingPointLayout, "field 'boardingPointLayout'", RelativeLayout.class);
    target.boardingPointLabel = Utils.a(source, R.id.boardingPointLabel, "field 'boardingPointLabel'", TextView.class);
    target.boardingPoint = Utils.a(source, R.id.boardingPoint, "field 'boardingPoint'", TextView.class);
    target.checkInButton = Utils.a(source, R.id.checkInButton, "field 'checkInButton'", Button.class);
  }

  /**
   * Clears every bound field so the fragment does not keep views alive after its layout is
   * destroyed.
   */
  @Override
  public void unbind() {
    CheckInFragment target = this.target;
    // A second unbind on the same binding is rejected rather than silently ignored, which exposes
    // double teardown in the caller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated call fails at the check
    // above even if clearing stops part way.
    this.target = null;

    // This list must stay in step with the constructor; a field bound there but not cleared here
    // keeps its view referenced.
    target.checkInInputHeader = null;
    target.checkInInputLayout = null;
    target.formOfIdentificationLayout = null;
    target.formOfIdentificationLabel = null;
    target.formOfIdentificationSpinner = null;
    target.airlineLayout = null;
    target.airlineLabel = null;
    target.airlineSpinner = null;
    target.eTicketNumberRelLayout = null;
    target.eTicketNumberLayout = null;
    target.eTicketNumberInput = null;
    target.bookingRefRelLayout = null;
    target.bookingRefLayout = null;
    target.bookingRefInput = null;
    target.freqFlyerRelLayout = null;
    target.freqFlyerLayout = null;
    target.freqFlyerInput = null;
    target.lastNameLayout = null;
    target.lastNameInput = null;
    target.firstNameLayout = null;
    target.firstNameInput = null;
    target.depDateLayout = null;
    target.depDateLabel = null;
    target.depDateSpinner = null;
    target.boardingPointLayout = null;
    target.boardingPointLabel = null;
    target.boardingPoint = null;
    target.checkInButton = null;
  }
}
