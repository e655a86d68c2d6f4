package com.dalrotia.merci.app.ui;

import android.view.View;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

/**
 * Binds the annotated view fields of ProfileActivityFragment to the views with the matching ids.
 */
public class ProfileActivityFragment_ViewBinding implements Unbinder {
  private ProfileActivityFragment target;

  public ProfileActivityFragment_ViewBinding(final ProfileActivityFragment target, View source) {
      this.target = target;

      target.normalProfile = Utils.findRequiredViewAsType(source, R.id.normal_profile, "field 'normalProfile'", LinearLayout.class);
      target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RelativeLayout.class);
      target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
      target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
      target.expiryDate = Utils.findRequiredViewAsType(source, R.id.expiryDate, "field 'expiryDate'", TextView.class);
      target.numberLabel = Utils.findRequiredViewAsType(source, R.id.number_label, "field 'numberLabel'", TextView.class);
      target.expiryDateLabel = Utils.findRequiredViewAsType(source, R.id.expiryDateLabel, "field 'expiryDateLabel'", TextView.class);
      target.countryOfIssueLabel = Utils.findRequiredViewAsType(source, R.id.countryOfIssueLabel, "field 'countryOfIssueLabel'", TextView.class);
      target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", TextView.class);
      target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
      target.emergencyPhoneFlag = Utils.findRequiredViewAsType(source, R.id.emergencyPhoneFlag, "field 'emergencyPhoneFlag'", ImageView.class);
      target.phoneFlag = Utils.findRequiredViewAsType(source, R.id.phone_flag, "field 'phoneFlag'", ImageView.class);
      target.issueDateLabel = Utils.findRequiredViewAsType(source, R.id.issue_date_label, "field 'issueDateLabel'", TextView.class);
      target.editProfileNow = Utils.findRequiredViewAsType(source, R.id.edit_profile_now, "field 'editProfileNow'", ImageView.class);
      target.emergencyPhoneText = Utils.findRequiredViewAsType(source, R.id.emergencyPhoneText, "field 'emergencyPhoneText'", TextView.class);
      target.emergencyNationality = Utils.findRequiredViewAsType(source, R.id.emergencyNationality, "field 'emergencyNationality'", TextView.class);
      target.emergencyNameText = Utils.findRequiredViewAsType(source, R.id.emergencyName, "field 'emergencyNameText'", TextView.class);
      target.emergencyText = Utils.findRequiredViewAsType(source, R.id.emergencyText, "field 'emergencyText'", TextView.class);
      target.collapseLayout = Utils.findRequiredViewAsType(source, R.id.collapse_layout, "field 'collapseLayout'", FrameLayout.class);
      target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      target.profileMessageCard = Utils.findRequiredViewAsType(source, R.id.profileMessageCard, "field 'profileMessageCard'", CardView.class);
      target.personalDetails = Utils.findRequiredViewAsType(source, R.id.personal_details, "field 'personalDetails'", RelativeLayout.class);
      target.contactDetails = Utils.findRequiredViewAsType(source, R.id.contact_details, "field 'contactDetails'", RelativeLayout.class);
      target.passportDetails = Utils.findRequiredViewAsType(source, R.id.passport_details, "field 'passportDetails'", RelativeLayout.class);
      target.viewMobileNumText = Utils.findRequiredViewAsType(source, R.id.view_mobile_num_text, "field 'viewMobileNumText'", TextView.class);
      target.billingAddress = Utils.findRequiredViewAsType(source, R.id.billingAddress, "field 'billingAddress'", TextView.class);
      target.ffProg = Utils.findRequiredViewAsType(source, R.id.ffProgramme, "field 'ffProg'", TextView.class);
      target.profileCardName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'profileCardName'", TextView.class);
      target.userNationality = Utils.findRequiredViewAsType(source, R.id.user_nationality, "field 'userNationality'", TextView.class);
      target.passportNationality = Utils.findRequiredViewAsType(source, R.id.passport_nationality, "field 'passportNationality'", TextView.class);
      target.profileFreqAirline = Utils.findRequiredViewAsType(source, R.id.profileFreqAirline, "field 'profileFreqAirline'", TextView.class);
      target.profileFreqNumber = Utils.findRequiredViewAsType(source, R.id.profileFreqNumber, "field 'profileFreqNumber'", TextView.class);
      target.profileEmailId = Utils.findRequiredViewAsType(source, R.id.profile_email_id, "field 'profileEmailId'", TextView.class);
      target.profileMessage = Utils.findRequiredViewAsType(source, R.id.profileMessage, "field 'profileMessage'", TextView.class);
      target.viewEmailIdText = Utils.findRequiredViewAsType(source, R.id.view_email_id_text, "field 'viewEmailIdText'", TextView.class);
      target.myProfileText = Utils.findRequiredViewAsType(source, R.id.myProfileText, "field 'myProfileText'", TextView.class);
      target.viewDob = Utils.findRequiredViewAsType(source, R.id.view_dob, "field 'viewDob'", TextView.class);
      target.viewFullNameText = Utils.findRequiredViewAsType(source, R.id.view_full_name_text, "field 'viewFullNameText'", TextView.class);
      target.viewFFProgrammeText = Utils.findRequiredViewAsType(source, R.id.view_ff_programme_text, "field 'viewFFProgrammeText'", TextView.class);
      target.viewFFNumberText = Utils.findRequiredViewAsType(source, R.id.view_ff_number_text, "field 'viewFFNumberText'", TextView.class);
      target.profileMessageLink = Utils.findRequiredViewAsType(source, R.id.profileMessageLink, "field 'profileMessageLink'", TextView.class);
      target.profileCard = Utils.findRequiredViewAsType(source, R.id.profile_card, "field 'profileCard'", LinearLayout.class);
      target.contactDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.contact_details_header_text, "field 'contactDetailsHeaderText'", TextView.class);
      target.passportBillingHeaderText = Utils.findRequiredViewAsType(source, R.id.passport_billing_header_text, "field 'passportBillingHeaderText'", TextView.class);
      target.personalDetailsHeaderText = Utils.findRequiredViewAsType(source, R.id.personal_details_header_text, "field 'personalDetailsHeaderText'", TextView.class);
      target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
      target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
      target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
      ProfileActivityFragment target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.normalProfile = null;
      target.refreshLayout = null;
      target.scrollview = null;
      target.collapsingToolbarLayout = null;
      target.expiryDate = null;
      target.numberLabel = null;
      target.expiryDateLabel = null;
      target.countryOfIssueLabel = null;
      target.dob = null;
      target.addressText = null;
      target.emergencyPhoneFlag = null;
      target.phoneFlag = null;
      target.issueDateLabel = null;
      target.editProfileNow = null;
      target.emergencyPhoneText = null;
      target.emergencyNationality = null;
      target.emergencyNameText = null;
      target.emergencyText = null;
      target.collapseLayout = null;
      target.appBarLayout = null;
      target.profileMessageCard = null;
      target.personalDetails = null;
      target.contactDetails = null;
      target.passportDetails = null;
      target.viewMobileNumText = null;
      target.billingAddress = null;
      target.ffProg = null;
      target.profileCardName = null;
      target.userNationality = null;
      target.passportNationality = null;
      target.profileFreqAirline = null;
      target.profileFreqNumber = null;
      target.profileEmailId = null;
      target.profileMessage = null;
      target.viewEmailIdText = null;
      target.myProfileText = null;
      target.viewDob = null;
      target.viewFullNameText = null;
      target.viewFFProgrammeText = null;
      target.viewFFNumberText = null;
      target.profileMessageLink = null;
      target.profileCard = null;
      target.contactDetailsHeaderText = null;
      target.passportBillingHeaderText = null;
      target.personalDetailsHeaderText = null;
      target.close = null;
      target.progressBar = null;
      target.refreshBtn = null;
  }
}
