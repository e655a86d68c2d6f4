/*
 * Connects a CheckInFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up each view by resource id inside the given root view and writes it straight
 * into the matching fragment field. Those fields must therefore be reachable from this package and
 * exist before construction. unbind sets the same fields back to null and forgets the fragment, so
 * it must run once; a second call throws.
 */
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

public class CheckInFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that the bindings
   * were already cleared.
   */
  private CheckInFragment target;

  /**
   * Must be given the root view after the fragment's layout is inflated, since each lookup
   * searches inside source.
   */
  public CheckInFragment_ViewBinding(CheckInFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // requested class; the quoted field name goes into that error message.
    target.checkInInputHeader = Utils.findRequiredViewAsType(source, R.id.checkin_label, "field 'checkInInputHeader'", TextView.class);
    target.checkInInputLayout = Utils.findRequiredViewAsType(source, R.id.checkInForm, "field 'checkInInputLayout'", RelativeLayout.class);
    target.formOfIdentificationLayout = Utils.findRequiredViewAsType(source, R.id.form_of_identification_layout, "field 'formOfIdentificationLayout'", RelativeLayout.class);
    target.formOfIdentificationLabel = Utils.findRequiredViewAsType(source, R.id.form_of_identification_label, "field 'formOfIdentificationLabel'", TextView.class);
    target.formOfIdentificationSpinner = Utils.findRequiredViewAsType(source, R.id.form_of_identification_spinner, "field 'formOfIdentificationSpinner'", Spinner.class);
    target.airlineLayout = Utils.findRequiredViewAsType(source, R.id.airline_layout, "field 'airlineLayout'", RelativeLayout.class);
    target.airlineLabel = Utils.findRequiredViewAsType(source, R.id.airline_label, "field 'airlineLabel'", TextView.class);
    target.airlineSpinner = Utils.findRequiredViewAsType(source, R.id.operating_airline_spinner, "field 'airlineSpinner'", Spinner.class);
    target.eTicketNumberRelLayout = Utils.findRequiredViewAsType(source, R.id.eTicketNumber_relative_layout, "field 'eTicketNumberRelLayout'", RelativeLayout.class);
    target.eTicketNumberLayout = Utils.findRequiredViewAsType(source, R.id.etNumberLayout, "field 'eTicketNumberLayout'", TextInputLayout.class);
    target.eTicketNumberInput = Utils.findRequiredViewAsType(source, R.id.checkin_eticket_input_text, "field 'eTicketNumberInput'", TextInputEditText.class);
    target.bookingRefRelLayout = Utils.findRequiredViewAsType(source, R.id.booking_ref_relative_layout, "field 'bookingRefRelLayout'", RelativeLayout.class);
    target.bookingRefLayout = Utils.findRequiredViewAsType(source, R.id.bookingRefLayout, "field 'bookingRefLayout'", TextInputLayout.class);
    // The booking reference box uses the id checkin_input_text, which has no booking-specific
    // name, so check this line before renaming that layout id.
    target.bookingRefInput = Utils.findRequiredViewAsType(source, R.id.checkin_input_text, "field 'bookingRefInput'", TextInputEditText.class);
    target.freqFlyerRelLayout = Utils.findRequiredViewAsType(source, R.id.freqFlyer_relative_layout, "field 'freqFlyerRelLayout'", RelativeLayout.class);
    target.freqFlyerLayout = Utils.findRequiredViewAsType(source, R.id.freqNumberLayout, "field 'freqFlyerLayout'", TextInputLayout.class);
    target.freqFlyerInput = Utils.findRequiredViewAsType(source, R.id.checkin_frequent_flyer_input_text, "field 'freqFlyerInput'", TextInputEditText.class);
    target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.lastNameLayout, "field 'lastNameLayout'", TextInputLayout.class);
    target.lastNameInput = Utils.findRequiredViewAsType(source, R.id.checkin_last_name_input_text, "field 'lastNameInput'", TextInputEditText.class);
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.firstNameLayout, "field 'firstNameLayout'", TextInputLayout.class);
    target.firstNameInput = Utils.findRequiredViewAsType(source, R.id.checkin_first_name_input_text, "field 'firstNameInput'", TextInputEditText.class);
    target.depDateLayout = Utils.findRequiredViewAsType(source, R.id.dep_date_layout, "field 'depDateLayout'", RelativeLayout.class);
    target.depDateLabel = Utils.findRequiredViewAsType(source, R.id.dep_date_label, "field 'depDateLabel'", TextView.class);
    target.depDateSpinner = Utils.findRequiredViewAsType(source, R.id.dep_date_spinner, "field 'depDateSpinner'", Spinner.class);
    target.boardingPointLayout = Utils.findRequiredViewAsType(source, R.id.boarding_point_layout, "field 'boardingPointLayout'", RelativeLayout.class);
    target.boardingPointLabel = Utils.findRequiredViewAsType(source, R.id.boardingPointLabel, "field 'boardingPointLabel'", TextView.class);
    // boardingPoint is bound as a plain TextView, rather than as an edit text like the name and
    // number fields.
    target.boardingPoint = Utils.findRequiredViewAsType(source, R.id.boarding_point, "field 'boardingPoint'", TextView.class);
    // Every lookup above runs in order; if one throws, the fields assigned before it stay set and
    // this binding is never returned.
    target.checkInButton = Utils.findRequiredViewAsType(source, R.id.checkInButton, "field 'checkInButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the fields below can still be
    // nulled after this.target is dropped.
    CheckInFragment target = this.target;
    // A second call to unbind fails here without touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same set of fields the constructor assigned, in the same order, so the fragment
    // keeps no references to the released views; any field added to the constructor needs a
    // matching line here.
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
