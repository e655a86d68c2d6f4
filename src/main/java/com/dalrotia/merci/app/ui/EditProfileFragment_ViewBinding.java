package com.dalrotia.merci.app.ui;

import android.view.View;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

/**
 * Binds the annotated view fields and click handlers of EditProfileFragment to the views with the matching ids.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  private View viewEdit_profile_done;

  private View viewEditDobInput;

  private View viewEdtMobileCountry;

  private View viewEdtEmgMobileCountry;

  private View viewEditEmgNationalityInput;

  private View viewEditUserNationalityInput;

  private View viewEditCountryInput;

  private View viewEditBillCountryInput;

  private View viewEditNationalityInput;

  private View viewEditIssuedtInput;

  private View viewEditExpdtInput;

  private View viewEditCountryOfIssueInput;

  private View viewPrevious;

  private View viewNext;

  private View viewClose;

  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
      this.target = target;

      View view;
      view = Utils.findRequiredView(source, R.id.edit_profile_done, "field 'edit_profile_done' and method 'onClickDone'");
      target.edit_profile_done = Utils.castView(view, R.id.edit_profile_done, "field 'edit_profile_done'", ImageView.class);
      viewEdit_profile_done = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
      target.EditTitle = Utils.findRequiredViewAsType(source, R.id.EditTitle, "field 'EditTitle'", TextView.class);
      target.editTitle = Utils.findRequiredViewAsType(source, R.id.editTitle, "field 'editTitle'", TextView.class);
      target.editRadioGrp = Utils.findRequiredViewAsType(source, R.id.editRadioGrp, "field 'editRadioGrp'", RadioGroup.class);
      target.editRadioBntMr = Utils.findRequiredViewAsType(source, R.id.editRadioBntMr, "field 'editRadioBntMr'", RadioButton.class);
      target.editRadioBntMrs = Utils.findRequiredViewAsType(source, R.id.editRadioBntMrs, "field 'editRadioBntMrs'", RadioButton.class);
      target.editRadioBntMs = Utils.findRequiredViewAsType(source, R.id.editRadioBntMs, "field 'editRadioBntMs'", RadioButton.class);
      target.editFNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editFNameInputLayout, "field 'editFNameInputLayout'", TextInputLayout.class);
      target.editFNameInput = Utils.findRequiredViewAsType(source, R.id.editFNameInput, "field 'editFNameInput'", TextInputEditText.class);
      target.editLNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editLNameInputLayout, "field 'editLNameInputLayout'", TextInputLayout.class);
      target.editLNameInput = Utils.findRequiredViewAsType(source, R.id.editLNameInput, "field 'editLNameInput'", TextInputEditText.class);
      target.editDobInputLayout = Utils.findRequiredViewAsType(source, R.id.editDobInputLayout, "field 'editDobInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editDobInput, "field 'editDobInput' and method 'setDateOfBirth'");
      target.editDobInput = Utils.castView(view, R.id.editDobInput, "field 'editDobInput'", TextInputEditText.class);
      viewEditDobInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDateOfBirth();
      }
    });
      target.editViewEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.editViewEmailInputLayout, "field 'editViewEmailInputLayout'", TextInputLayout.class);
      target.editViewEmailInput = Utils.findRequiredViewAsType(source, R.id.editViewEmailInput, "field 'editViewEmailInput'", TextInputEditText.class);
      target.editFfProg = Utils.findRequiredViewAsType(source, R.id.editFfProg, "field 'editFfProg'", TextView.class);
      target.editSpinnerFfProg = Utils.findRequiredViewAsType(source, R.id.editSpinnerFfProg, "field 'editSpinnerFfProg'", Spinner.class);
      target.editFfNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.editFfNumberInputLayout, "field 'editFfNumberInputLayout'", TextInputLayout.class);
      target.editFfNumberInput = Utils.findRequiredViewAsType(source, R.id.editFfNumberInput, "field 'editFfNumberInput'", TextInputEditText.class);
      target.editMobileNo = Utils.findRequiredViewAsType(source, R.id.editMobileNo, "field 'editMobileNo'", TextView.class);
      view = Utils.findRequiredView(source, R.id.edtMobileCountry, "field 'edtMobileCountry' and method 'onClickMobCountry'");
      target.edtMobileCountry = Utils.castView(view, R.id.edtMobileCountry, "field 'edtMobileCountry'", EditText.class);
      viewEdtMobileCountry = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMobCountry();
      }
    });
      target.editViewMobileNoInputLayout = Utils.findRequiredViewAsType(source, R.id.editViewMobileNoInputLayout, "field 'editViewMobileNoInputLayout'", TextInputLayout.class);
      target.editViewMobileNoInput = Utils.findRequiredViewAsType(source, R.id.editViewMobileNoInput, "field 'editViewMobileNoInput'", TextInputEditText.class);
      view = Utils.findRequiredView(source, R.id.edtEmgMobileCountry, "field 'edtEmgMobileCountry' and method 'onClickEmgMobCountry'");
      target.edtEmgMobileCountry = Utils.castView(view, R.id.edtEmgMobileCountry, "field 'edtEmgMobileCountry'", EditText.class);
      viewEdtEmgMobileCountry = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmgMobCountry();
      }
    });
      target.editEmergencyPhone = Utils.findRequiredViewAsType(source, R.id.editEmergencyPhone, "field 'editEmergencyPhone'", TextView.class);
      target.editEmgMobileNoInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgMobileNoInputLayout, "field 'editEmgMobileNoInputLayout'", TextInputLayout.class);
      target.editEmgMobileNoInput = Utils.findRequiredViewAsType(source, R.id.editEmgMobileNoInput, "field 'editEmgMobileNoInput'", TextInputEditText.class);
      target.editEmergencyContact = Utils.findRequiredViewAsType(source, R.id.editEmergencyContact, "field 'editEmergencyContact'", TextView.class);
      target.ContactDetailsHeader = Utils.findRequiredViewAsType(source, R.id.ContactDetailsHeader, "field 'ContactDetailsHeader'", TextView.class);
      target.editEmgNameInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgNameInputLayout, "field 'editEmgNameInputLayout'", TextInputLayout.class);
      target.editEmgNameInput = Utils.findRequiredViewAsType(source, R.id.editEmgNameInput, "field 'editEmgNameInput'", TextInputEditText.class);
      target.editEmgNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editEmgNationalityInputLayout, "field 'editEmgNationalityInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editEmgNationalityInput, "field 'editEmgNationalityInput' and method 'onClickEditEmgNationalityInput'");
      target.editEmgNationalityInput = Utils.castView(view, R.id.editEmgNationalityInput, "field 'editEmgNationalityInput'", TextInputEditText.class);
      viewEditEmgNationalityInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditEmgNationalityInput();
      }
    });
      target.editNationality = Utils.findRequiredViewAsType(source, R.id.editNationality, "field 'editNationality'", TextView.class);
      target.editUserNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editUserNationalityInputLayout, "field 'editUserNationalityInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editUserNationalityInput, "field 'editUserNationalityInput' and method 'onClickEditUserNationalityInput'");
      target.editUserNationalityInput = Utils.castView(view, R.id.editUserNationalityInput, "field 'editUserNationalityInput'", TextInputEditText.class);
      viewEditUserNationalityInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditUserNationalityInput();
      }
    });
      target.editAddressContact = Utils.findRequiredViewAsType(source, R.id.editAddressContact, "field 'editAddressContact'", TextView.class);
      target.editStreetInputLayout = Utils.findRequiredViewAsType(source, R.id.editStreetInputLayout, "field 'editStreetInputLayout'", TextInputLayout.class);
      target.editStreetInput = Utils.findRequiredViewAsType(source, R.id.editStreetInput, "field 'editStreetInput'", TextInputEditText.class);
      target.editCityInputLayout = Utils.findRequiredViewAsType(source, R.id.editCityInputLayout, "field 'editCityInputLayout'", TextInputLayout.class);
      target.editCityInput = Utils.findRequiredViewAsType(source, R.id.editCityInput, "field 'editCityInput'", TextInputEditText.class);
      target.editStateInputLayout = Utils.findRequiredViewAsType(source, R.id.editStateInputLayout, "field 'editStateInputLayout'", TextInputLayout.class);
      target.editStateInput = Utils.findRequiredViewAsType(source, R.id.editStateInput, "field 'editStateInput'", TextInputEditText.class);
      target.editCountryInputLayout = Utils.findRequiredViewAsType(source, R.id.editCountryInputLayout, "field 'editCountryInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editCountryInput, "field 'editCountryInput' and method 'onClickEditCountryInput'");
      target.editCountryInput = Utils.castView(view, R.id.editCountryInput, "field 'editCountryInput'", TextInputEditText.class);
      viewEditCountryInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditCountryInput();
      }
    });
      target.editBillAddress = Utils.findRequiredViewAsType(source, R.id.editBillAddress, "field 'editBillAddress'", TextView.class);
      target.editSameAddressText = Utils.findRequiredViewAsType(source, R.id.editSameAddressText, "field 'editSameAddressText'", TextView.class);
      target.editAddress1InputLayout = Utils.findRequiredViewAsType(source, R.id.editAddress1InputLayout, "field 'editAddress1InputLayout'", TextInputLayout.class);
      target.editAddress1Input = Utils.findRequiredViewAsType(source, R.id.editAddress1Input, "field 'editAddress1Input'", TextInputEditText.class);
      target.editAddress2InputLayout = Utils.findRequiredViewAsType(source, R.id.editAddress2InputLayout, "field 'editAddress2InputLayout'", TextInputLayout.class);
      target.editAddress2Input = Utils.findRequiredViewAsType(source, R.id.editAddress2Input, "field 'editAddress2Input'", TextInputEditText.class);
      target.editBillCityInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillCityInputLayout, "field 'editBillCityInputLayout'", TextInputLayout.class);
      target.editBillCityInput = Utils.findRequiredViewAsType(source, R.id.editBillCityInput, "field 'editBillCityInput'", TextInputEditText.class);
      target.editBillStateInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillStateInputLayout, "field 'editBillStateInputLayout'", TextInputLayout.class);
      target.editBillStateInput = Utils.findRequiredViewAsType(source, R.id.editBillStateInput, "field 'editBillStateInput'", TextInputEditText.class);
      target.editBillPincodeInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillPincodeInputLayout, "field 'editBillPincodeInputLayout'", TextInputLayout.class);
      target.editBillPincodeInput = Utils.findRequiredViewAsType(source, R.id.editBillPincodeInput, "field 'editBillPincodeInput'", TextInputEditText.class);
      target.editBillCountryInputLayout = Utils.findRequiredViewAsType(source, R.id.editBillCountryInputLayout, "field 'editBillCountryInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editBillCountryInput, "field 'editBillCountryInput' and method 'onClickEditBillCountryInput'");
      target.editBillCountryInput = Utils.castView(view, R.id.editBillCountryInput, "field 'editBillCountryInput'", TextInputEditText.class);
      viewEditBillCountryInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditBillCountryInput();
      }
    });
      target.passportDetails = Utils.findRequiredViewAsType(source, R.id.passportDetails, "field 'passportDetails'", TextView.class);
      target.editNationalityInputLayout = Utils.findRequiredViewAsType(source, R.id.editNationalityInputLayout, "field 'editNationalityInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editNationalityInput, "field 'editNationalityInput' and method 'onClickEditNationalityInput'");
      target.editNationalityInput = Utils.castView(view, R.id.editNationalityInput, "field 'editNationalityInput'", TextInputEditText.class);
      viewEditNationalityInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditNationalityInput();
      }
    });
      target.editNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.editNumberInputLayout, "field 'editNumberInputLayout'", TextInputLayout.class);
      target.editNumberInput = Utils.findRequiredViewAsType(source, R.id.editNumberInput, "field 'editNumberInput'", TextInputEditText.class);
      target.editIssuedtInputLayout = Utils.findRequiredViewAsType(source, R.id.editIssuedtInputLayout, "field 'editIssuedtInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editIssuedtInput, "field 'editIssuedtInput' and method 'setIssueDate'");
      target.editIssuedtInput = Utils.castView(view, R.id.editIssuedtInput, "field 'editIssuedtInput'", TextInputEditText.class);
      viewEditIssuedtInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIssueDate();
      }
    });
      target.editExpdtInputLayout = Utils.findRequiredViewAsType(source, R.id.editExpdtInputLayout, "field 'editExpdtInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editExpdtInput, "field 'editExpdtInput' and method 'setExpiryDate'");
      target.editExpdtInput = Utils.castView(view, R.id.editExpdtInput, "field 'editExpdtInput'", TextInputEditText.class);
      viewEditExpdtInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setExpiryDate();
      }
    });
      target.editCountryOfIssueInputLayout = Utils.findRequiredViewAsType(source, R.id.editCountryOfIssueInputLayout, "field 'editCountryOfIssueInputLayout'", TextInputLayout.class);
      view = Utils.findRequiredView(source, R.id.editCountryOfIssueInput, "field 'editCountryOfIssueInput' and method 'onClickEditCountryOfIssueInput'");
      target.editCountryOfIssueInput = Utils.castView(view, R.id.editCountryOfIssueInput, "field 'editCountryOfIssueInput'", TextInputEditText.class);
      viewEditCountryOfIssueInput = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditCountryOfIssueInput();
      }
    });
      view = Utils.findRequiredView(source, R.id.previous, "field 'previous' and method 'onClickPrevious'");
      target.previous = Utils.castView(view, R.id.previous, "field 'previous'", TextView.class);
      viewPrevious = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrevious();
      }
    });
      view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClickNext'");
      target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
      viewNext = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
      target.profileToolbar = Utils.findRequiredViewAsType(source, R.id.profile_toolbar, "field 'profileToolbar'", Toolbar.class);
      target.personalDetailsHeader = Utils.findRequiredViewAsType(source, R.id.personal_details_header, "field 'personalDetailsHeader'", TextView.class);
      view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onBack'");
      target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
      viewClose = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
      target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
      target.emailSwitchSameAdd = Utils.findRequiredViewAsType(source, R.id.emailSwitchSameAdd, "field 'emailSwitchSameAdd'", Switch.class);
  }

  @Override
  public void unbind() {
      EditProfileFragment target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.edit_profile_done = null;
      target.EditTitle = null;
      target.editTitle = null;
      target.editRadioGrp = null;
      target.editRadioBntMr = null;
      target.editRadioBntMrs = null;
      target.editRadioBntMs = null;
      target.editFNameInputLayout = null;
      target.editFNameInput = null;
      target.editLNameInputLayout = null;
      target.editLNameInput = null;
      target.editDobInputLayout = null;
      target.editDobInput = null;
      target.editViewEmailInputLayout = null;
      target.editViewEmailInput = null;
      target.editFfProg = null;
      target.editSpinnerFfProg = null;
      target.editFfNumberInputLayout = null;
      target.editFfNumberInput = null;
      target.editMobileNo = null;
      target.edtMobileCountry = null;
      target.editViewMobileNoInputLayout = null;
      target.editViewMobileNoInput = null;
      target.edtEmgMobileCountry = null;
      target.editEmergencyPhone = null;
      target.editEmgMobileNoInputLayout = null;
      target.editEmgMobileNoInput = null;
      target.editEmergencyContact = null;
      target.ContactDetailsHeader = null;
      target.editEmgNameInputLayout = null;
      target.editEmgNameInput = null;
      target.editEmgNationalityInputLayout = null;
      target.editEmgNationalityInput = null;
      target.editNationality = null;
      target.editUserNationalityInputLayout = null;
      target.editUserNationalityInput = null;
      target.editAddressContact = null;
      target.editStreetInputLayout = null;
      target.editStreetInput = null;
      target.editCityInputLayout = null;
      target.editCityInput = null;
      target.editStateInputLayout = null;
      target.editStateInput = null;
      target.editCountryInputLayout = null;
      target.editCountryInput = null;
      target.editBillAddress = null;
      target.editSameAddressText = null;
      target.editAddress1InputLayout = null;
      target.editAddress1Input = null;
      target.editAddress2InputLayout = null;
      target.editAddress2Input = null;
      target.editBillCityInputLayout = null;
      target.editBillCityInput = null;
      target.editBillStateInputLayout = null;
      target.editBillStateInput = null;
      target.editBillPincodeInputLayout = null;
      target.editBillPincodeInput = null;
      target.editBillCountryInputLayout = null;
      target.editBillCountryInput = null;
      target.passportDetails = null;
      target.editNationalityInputLayout = null;
      target.editNationalityInput = null;
      target.editNumberInputLayout = null;
      target.editNumberInput = null;
      target.editIssuedtInputLayout = null;
      target.editIssuedtInput = null;
      target.editExpdtInputLayout = null;
      target.editExpdtInput = null;
      target.editCountryOfIssueInputLayout = null;
      target.editCountryOfIssueInput = null;
      target.previous = null;
      target.next = null;
      target.profileToolbar = null;
      target.personalDetailsHeader = null;
      target.close = null;
      target.mViewFlipper = null;
      target.emailSwitchSameAdd = null;

      viewEdit_profile_done.setOnClickListener(null);
      viewEdit_profile_done = null;
      viewEditDobInput.setOnClickListener(null);
      viewEditDobInput = null;
      viewEdtMobileCountry.setOnClickListener(null);
      viewEdtMobileCountry = null;
      viewEdtEmgMobileCountry.setOnClickListener(null);
      viewEdtEmgMobileCountry = null;
      viewEditEmgNationalityInput.setOnClickListener(null);
      viewEditEmgNationalityInput = null;
      viewEditUserNationalityInput.setOnClickListener(null);
      viewEditUserNationalityInput = null;
      viewEditCountryInput.setOnClickListener(null);
      viewEditCountryInput = null;
      viewEditBillCountryInput.setOnClickListener(null);
      viewEditBillCountryInput = null;
      viewEditNationalityInput.setOnClickListener(null);
      viewEditNationalityInput = null;
      viewEditIssuedtInput.setOnClickListener(null);
      viewEditIssuedtInput = null;
      viewEditExpdtInput.setOnClickListener(null);
      viewEditExpdtInput = null;
      viewEditCountryOfIssueInput.setOnClickListener(null);
      viewEditCountryOfIssueInput = null;
      viewPrevious.setOnClickListener(null);
      viewPrevious = null;
      viewNext.setOnClickListener(null);
      viewNext = null;
      viewClose.setOnClickListener(null);
      viewClose = null;
  }
}
