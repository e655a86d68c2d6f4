/*
 * Binds the fragment's view fields to views in the inflated layout and later clears them. The
 * constructor looks up each id with findRequiredViewAsType, which throws if the view is missing or
 * has another type, naming the field in the message. unbind sets every field back to null and
 * forgets the target. FlightStatusFragment gets this object from ButterKnife.bind and calls unbind
 * in onDestroyView. The ids and types here must match the @BindView fields there.
 */
package com.dalrotia.merci.app.flightStatus.ui;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class FlightStatusFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; null means the bindings have already been cleared.
   */
  private FlightStatusFragment target;

  public FlightStatusFragment_ViewBinding(FlightStatusFragment target, View source) {
    this.target = target;

    target.statusFlightNumber = Utils.findRequiredViewAsType(source, R.id.statusFlightNumberTravelDateInput, "field 'statusFlightNumber'", TextInputEditText.class);
    target.statusFlightNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.statusFlightNumberInputLayout, "field 'statusFlightNumberInputLayout'", TextInputLayout.class);
    target.statusTravelDate = Utils.findRequiredViewAsType(source, R.id.statusTravelDateInput, "field 'statusTravelDate'", TextInputEditText.class);
    target.layoutStatusFlightType = Utils.findRequiredViewAsType(source, R.id.layoutStatusFlightType, "field 'layoutStatusFlightType'", LinearLayout.class);
    target.statusGetFlightStatusButton = Utils.findRequiredViewAsType(source, R.id.statusGetFlightStatusButton, "field 'statusGetFlightStatusButton'", Button.class);
    target.statusFlightType = Utils.findRequiredViewAsType(source, R.id.statusFlightType, "field 'statusFlightType'", Spinner.class);
    target.previousStatusList = Utils.findRequiredViewAsType(source, R.id.statusPreFlightStatusList, "field 'previousStatusList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FlightStatusFragment target = this.target;
    // A second unbind finds no target and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusFlightNumber = null;
    target.statusFlightNumberInputLayout = null;
    target.statusTravelDate = null;
    target.layoutStatusFlightType = null;
    target.statusGetFlightStatusButton = null;
    target.statusFlightType = null;
    target.previousStatusList = null;
  }
}
