/*
 * Connects UpcomingBoardingPassFragment to its layout. The constructor looks up five views by id
 * and assigns them to the fragment's fields. unbind clears those fields and drops the reference to
 * the fragment.
 */
package com.dalrotia.merci.app.boardingpass.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class UpcomingBoardingPassFragment_ViewBinding implements Unbinder {
  private UpcomingBoardingPassFragment target;

  public UpcomingBoardingPassFragment_ViewBinding(UpcomingBoardingPassFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type; the string names the field in that error.
    target.upcomingFlightsList = Utils.findRequiredViewAsType(source, R.id.upcomingFlightList, "field 'upcomingFlightsList'", RecyclerView.class);
    target.emptyTripLayout = Utils.findRequiredViewAsType(source, R.id.empty_bpass_upcoming, "field 'emptyTripLayout'", LinearLayout.class);
    target.emptyBoardingPassText = Utils.findRequiredViewAsType(source, R.id.emptyBoardingPassText, "field 'emptyBoardingPassText'", TextView.class);
    target.emptyBoardingPassTextHelper = Utils.findRequiredViewAsType(source, R.id.emptyBoardingPassTextHelper, "field 'emptyBoardingPassTextHelper'", TextView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UpcomingBoardingPassFragment target = this.target;
    // Clearing target makes a second unbind throw IllegalStateException instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upcomingFlightsList = null;
    target.emptyTripLayout = null;
    target.emptyBoardingPassText = null;
    target.emptyBoardingPassTextHelper = null;
    target.loadingBar = null;
  }
}
