package com.dalrotia.merci.app.profile;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CountryEntry;
import com.dalrotia.merci.hf.R;

public class ProfileFragmentBinding extends ProfileBinding {

	/**
	 * This layout has no included layouts, so mapBindings receives null here.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps the view ids without binding expressions to fixed slots 49 to 69 in the bindings array.
	 * These slot numbers must match the indexes read in the private constructor.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.profileAppBar, 49);
		sViewsWithIds.put(R.id.profileCollapseBar, 50);
		sViewsWithIds.put(R.id.profileCollapseLayout, 51);
		sViewsWithIds.put(R.id.profileCard, 52);
		sViewsWithIds.put(R.id.normalProfile, 53);
		sViewsWithIds.put(R.id.progressBar, 54);
		sViewsWithIds.put(R.id.profileToolbar, 55);
		sViewsWithIds.put(R.id.close, 56);
		sViewsWithIds.put(R.id.edit_profile_now, 57);
		sViewsWithIds.put(R.id.refresh_layout, 58);
		sViewsWithIds.put(R.id.refresh_btn, 59);
		sViewsWithIds.put(R.id.scrollView, 60);
		sViewsWithIds.put(R.id.profileMessageCard, 61);
		sViewsWithIds.put(R.id.personalDetails, 62);
		sViewsWithIds.put(R.id.card_view, 63);
		sViewsWithIds.put(R.id.contactDetails, 64);
		sViewsWithIds.put(R.id.card_view1, 65);
		sViewsWithIds.put(R.id.phoneFlag, 66);
		sViewsWithIds.put(R.id.emergencyPhoneFlag, 67);
		sViewsWithIds.put(R.id.passportDetails, 68);
		sViewsWithIds.put(R.id.card_view2, 69);
	}

	/**
	 * Starts with every bit set so the binding counts as pending before the constructor finishes.
	 * The constructor then calls invalidateAll, which replaces this value with 0x2.
	 */
	private long mDirtyFlags = -1L;

	/**
	 * The array size of 70 covers slots 0 to 69. Slot 0 is the root CoordinatorLayout, slots 1 to
	 * 48 are tagged bound views, and slots 49 to 69 come from sViewsWithIds.
	 */
	public ProfileFragmentBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));
	}

	private ProfileFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The argument order must match the ProfileBinding constructor exactly. Each cast must
		// match the view type declared in the layout at that slot, or construction fails with a
		// ClassCastException.
		super(bindingComponent, root, 0, (TextView) bindings[22], (TextView) bindings[27], (TextView) bindings[25], (TextView) bindings[29], (CardView) bindings[63], (CardView) bindings[65], (CardView) bindings[69], (ImageView) bindings[56], (RelativeLayout) bindings[64], (TextView) bindings[33], (TextView) bindings[48], (TextView) bindings[47], (TextView) bindings[13], (ImageView) bindings[57], (TextView) bindings[17], (TextView) bindings[32], (TextView) bindings[35], (TextView) bindings[37], (ImageView) bindings[67], (TextView) bindings[46], (TextView) bindings[45], (TextView) bindings[21], (TextView) bindings[19], (TextView) bindings[11], (TextView) bindings[44], (TextView) bindings[43], (CoordinatorLayout) bindings[0], (TextView) bindings[24], (TextView) bindings[6], (TextView) bindings[40], (LinearLayout) bindings[53], (TextView) bindings[42], (TextView) bindings[41], (RelativeLayout) bindings[68], (TextView) bindings[38], (RelativeLayout) bindings[62], (TextView) bindings[9], (ImageView) bindings[66], (AppBarLayout) bindings[49], (LinearLayout) bindings[52], (TextView) bindings[1], (CollapsingToolbarLayout) bindings[50], (FrameLayout) bindings[51], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[7], (CardView) bindings[61], (TextView) bindings[8], (TextView) bindings[4], (Toolbar) bindings[55], (ProgressBar) bindings[54], (ImageView) bindings[59], (RelativeLayout) bindings[58], (NestedScrollView) bindings[60], (TextView) bindings[15], (TextView) bindings[26], (TextView) bindings[28], (TextView) bindings[12], (TextView) bindings[16], (TextView) bindings[30], (TextView) bindings[34], (TextView) bindings[36], (TextView) bindings[31], (TextView) bindings[20], (TextView) bindings[18], (TextView) bindings[10], (TextView) bindings[23], (TextView) bindings[39], (TextView) bindings[14]);
		// Clears the tags that mapBindings used to find each bound view, so the views no longer
		// carry them.
		this.titleText.setTag(null);
		this.addressText.setTag(null);
		this.buttonLabel.setTag(null);
		this.contactAddressText.setTag(null);
		this.iconText.setTag(null);
		this.colorText.setTag(null);
		this.labelText.setTag(null);
		this.dateText.setTag(null);
		this.iconNameText.setTag(null);
		this.actionText.setTag(null);
		this.tooltipText.setTag(null);
		this.captionText.setTag(null);
		this.flagText.setTag(null);
		this.nameLabel.setTag(null);
		this.descriptionText.setTag(null);
		this.subtitleText.setTag(null);
		this.fullNameText.setTag(null);
		this.lastUpdatedText.setTag(null);
		this.sectionLabel.setTag(null);
		this.sectionText.setTag(null);
		this.countryText.setTag(null);
		this.headerText.setTag(null);
		this.textText.setTag(null);
		this.detailSubtitleText.setTag(null);
		this.detailLabel.setTag(null);
		this.formTitle.setTag(null);
		this.secondaryTitleText.setTag(null);
		this.fullNameValueText.setTag(null);
		this.iconNameValueText.setTag(null);
		this.placeholderValueText.setTag(null);
		this.descriptionValueText.setTag(null);
		this.middleText.setTag(null);
		this.extraText.setTag(null);
		this.displayNameText.setTag(null);
		this.countryCodeText.setTag(null);
		this.fieldLabel1.setTag(null);
		this.fieldLabel2.setTag(null);
		this.fieldLabel3.setTag(null);
		this.fieldLabel4.setTag(null);
		this.fieldLabel5.setTag(null);
		this.fieldLabel6.setTag(null);
		this.fieldLabel7.setTag(null);
		this.fieldLabel8.setTag(null);
		this.fieldLabel9.setTag(null);
		this.fieldLabel10.setTag(null);
		this.fieldLabel11.setTag(null);
		this.fieldLabel12.setTag(null);
		this.fieldLabel13.setTag(null);
		this.fieldLabel14.setTag(null);
		// Tags the root view so this binding can be found again from the layout.
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Replaces any pending bits with 0x2, which forces a full pass: styles plus all text. The
	 * replacement is safe because 0x2 already includes everything bit 0x1 would trigger.
	 */
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2;
		}
		requestRebind();
	}

	/**
	 * Any nonzero bit, including the initial all-ones value, counts as pending work.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The field is assigned outside the lock, and only the dirty bit is guarded. executeBindings
	 * reads this field after clearing the bits, so it sees at least this value.
	 */
	@Override
	public void setProfile(BookingForm Profile) {
		this.profile = Profile;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies observers using property id 1 for the profile before scheduling the rebind.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		BookingForm profile = this.profile;
		// Bit 0x1 is set by setProfile and bit 0x2 by invalidateAll. Data is re-read and text is
		// rebound when either bit is set, so this mask decides whether the profile is read at all.
		long profileDirty = dirtyFlags & 0x3L;
		String profileDescription = null;
		String profileTooltip = null;
		String profileDate = null;
		String profilePlaceholder = null;
		String profileIconName = null;
		String profileCountryCode = null;
		BookingForm.Footer profileFooter = null;
		BookingForm.Field profileField = null;
		String profileButtonIcon = null;
		String profileButtonAction = null;
		String profileButtonCountry = null;
		String profileButtonLabel = null;
		String profileHeaderFlag = null;
		String profileHeaderLastUpdated = null;
		String profileHeaderColor = null;
		String profileHeaderSubtitle = null;
		String profileHeaderText = null;
		boolean profileDescriptionNull = false;
		boolean profileTooltipNull = false;
		boolean profilePlaceholderNull = false;
		boolean profileIconNameNull = false;
		boolean profileButtonIconNull = false;
		boolean profileButtonActionNull = false;
		boolean profileButtonCountryNull = false;
		boolean profileButtonLabelNull = false;
		boolean profileCountryCodeNull = false;
		boolean profileHeaderColorNull = false;
		boolean profileHeaderSubtitleNull = false;
		boolean profileHeaderTextNull = false;
		if (profileDirty != 0L) {
			BookingForm.Button2 profileButton = null;
			CountryEntry profileCountry = null;
			BookingForm.Header profileHeader = null;
			// A null profile leaves every value below null, so every text view falls back to a
			// hyphen or a space. No getter is called on a null object.
			if (profile != null) {
				profileButton = profile.getNextButton();
				profileDescription = profile.getDescription();
				profileTooltip = profile.getTooltip();
				profileDate = profile.getDate();
				profileCountry = profile.getCountry();
				profilePlaceholder = profile.getPlaceholder();
				profileFooter = profile.getFooter();
				profileIconName = profile.getIconName();
				profileHeader = profile.getHeader();
				profileField = profile.getField();
			}
			// The button is read only through the profile. A null profile or a null next button
			// leaves all four button values null.
			if (profileButton != null) {
				profileButtonIcon = profileButton.getIcon();
				profileButtonAction = profileButton.getAction();
				profileButtonCountry = profileButton.getCountry();
				profileButtonLabel = profileButton.getLabel();
			}
			profileDescriptionNull = profileDescription == null;
			profileTooltipNull = profileTooltip == null;
			profilePlaceholderNull = profilePlaceholder == null;
			profileIconNameNull = profileIconName == null;

			// The bits added here and in the blocks below record which side of each null check was
			// taken. They live only in this local copy and are never written back to mDirtyFlags.
			// The later checks test only the low two bits, which these bits never touch. For
			// example, a profile change with a null description gives 0x1 | 0x200 | 0x8000 =
			// 0x8201.
			if (profileDirty != 0L) {
				if (profileDescriptionNull) {
					dirtyFlags = dirtyFlags | 0x200L | 0x8000L;
				} else {
					dirtyFlags = dirtyFlags | 0x100L | 0x4000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileTooltipNull) {
					dirtyFlags |= 0x80000000L;
				} else {
					dirtyFlags |= 0x40000000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profilePlaceholderNull) {
					dirtyFlags |= 0x800000L;
				} else {
					dirtyFlags |= 0x400000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileIconNameNull) {
					dirtyFlags = dirtyFlags | 0x8L | 0x20000000L;
				} else {
					dirtyFlags = dirtyFlags | 0x4L | 0x10000000L;
				}
			}

			// A null country leaves the country code null, and it is shown as a hyphen further
			// down.
			if (profileCountry != null) {
				profileCountryCode = profileCountry.getCountryCode();
			}
			// A null header makes its flag, last-updated, color, subtitle and text all null. The
			// color, subtitle and text then get placeholders below. The flag and last-updated
			// values go to setFormattedText as null.
			if (profileHeader != null) {
				profileHeaderFlag = profileHeader.getFlag();
				profileHeaderLastUpdated = profileHeader.getLastUpdated();
				profileHeaderColor = profileHeader.getColor();
				profileHeaderSubtitle = profileHeader.getSubtitle();
				profileHeaderText = profileHeader.getText();
			}
			profileButtonIconNull = profileButtonIcon == null;
			profileButtonActionNull = profileButtonAction == null;
			profileButtonCountryNull = profileButtonCountry == null;
			profileButtonLabelNull = profileButtonLabel == null;
			profileCountryCodeNull = profileCountryCode == null;
			profileHeaderColorNull = profileHeaderColor == null;
			profileHeaderSubtitleNull = profileHeaderSubtitle == null;
			profileHeaderTextNull = profileHeaderText == null;

			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileButtonIconNull) {
					dirtyFlags = dirtyFlags | 0x20L | 0x2000L;
				} else {
					dirtyFlags = dirtyFlags | 0x10L | 0x1000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileButtonActionNull) {
					dirtyFlags |= 0x80L;
				} else {
					dirtyFlags |= 0x40L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileButtonCountryNull) {
					dirtyFlags |= 0x2000000L;
				} else {
					dirtyFlags |= 0x1000000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileButtonLabelNull) {
					dirtyFlags |= 0x200000L;
				} else {
					dirtyFlags |= 0x100000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileCountryCodeNull) {
					dirtyFlags |= 0x800L;
				} else {
					dirtyFlags |= 0x400L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileHeaderColorNull) {
					dirtyFlags |= 0x80000L;
				} else {
					dirtyFlags |= 0x40000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileHeaderSubtitleNull) {
					dirtyFlags |= 0x8000000L;
				} else {
					dirtyFlags |= 0x4000000L;
				}
			}
			if ((dirtyFlags & 0x3L) != 0L) {
				if (profileHeaderTextNull) {
					dirtyFlags |= 0x20000L;
				} else {
					dirtyFlags |= 0x10000L;
				}
			}
		}

		// missing values are shown as a hyphen, or as a space in the header area
		String iconNameOrHyphen = null;
		String buttonIconOrHyphen = null;
		String descriptionOrSpace = null;
		String headerColorOrHyphen = null;
		String iconNameOrSpace = null;
		String tooltipOrHyphen = null;
		// Placeholder strings are looked up through each target view's resources, so they follow
		// that view's context and locale.
		if ((dirtyFlags & 0x3L) != 0L) {
			iconNameOrHyphen = profileIconNameNull ? this.iconNameText.getResources().getString(R.string.hyphen) : profileIconName;
			buttonIconOrHyphen = profileButtonIconNull ? this.iconText.getResources().getString(R.string.hyphen) : profileButtonIcon;
			if (profileButtonActionNull) {
				profileButtonAction = this.actionText.getResources().getString(R.string.hyphen);
			}
			// The value views in the header area use a space rather than a hyphen. This keeps an
			// empty field blank but still holds its line.
			descriptionOrSpace = profileDescriptionNull ? this.descriptionValueText.getResources().getString(R.string.space) : profileDescription;
			if (profileCountryCodeNull) {
				profileCountryCode = this.countryCodeText.getResources().getString(R.string.hyphen);
			}
			if (profileButtonIconNull) {
				profileButtonIcon = this.captionText.getResources().getString(R.string.hyphen);
			}
			if (profileDescriptionNull) {
				profileDescription = this.descriptionText.getResources().getString(R.string.hyphen);
			}
			if (profileHeaderTextNull) {
				profileHeaderText = this.textText.getResources().getString(R.string.hyphen);
			}
			headerColorOrHyphen = profileHeaderColorNull ? this.colorText.getResources().getString(R.string.hyphen) : profileHeaderColor;
			if (profileButtonLabelNull) {
				profileButtonLabel = this.buttonLabel.getResources().getString(R.string.hyphen);
			}
			if (profilePlaceholderNull) {
				profilePlaceholder = this.placeholderValueText.getResources().getString(R.string.space);
			}
			if (profileButtonCountryNull) {
				profileButtonCountry = this.countryText.getResources().getString(R.string.hyphen);
			}
			if (profileHeaderSubtitleNull) {
				profileHeaderSubtitle = this.detailSubtitleText.getResources().getString(R.string.hyphen);
			}
			iconNameOrSpace = profileIconNameNull ? this.iconNameValueText.getResources().getString(R.string.space) : profileIconName;
			tooltipOrHyphen = profileTooltipNull ? this.tooltipText.getResources().getString(R.string.hyphen) : profileTooltip;
		} else {
			profileButtonAction = null;
			profileCountryCode = null;
			profileButtonIcon = null;
			profileDescription = null;
			profileHeaderText = null;
			profileButtonLabel = null;
			profilePlaceholder = null;
			profileButtonCountry = null;
			profileHeaderSubtitle = null;
		}

		// text styles are applied only on a full rebind
		if ((dirtyFlags & 0x2L) != 0) {
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.titleText, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.addressText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.buttonLabel, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.contactAddressText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.iconText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.colorText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.labelText, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.dateText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.iconNameText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.actionText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.tooltipText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.captionText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.flagText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.nameLabel, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.descriptionText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.subtitleText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fullNameText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.lastUpdatedText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.sectionLabel, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.countryText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.headerText, "pageHeaderText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.textText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.detailSubtitleText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.detailLabel, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.formTitle, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.secondaryTitleText, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fullNameValueText, "profileTertiaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.iconNameValueText, "profileTertiaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.placeholderValueText, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.descriptionValueText, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.middleText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.extraText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.displayNameText, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.countryCodeText, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel1, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel2, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel3, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel4, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel5, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel6, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel7, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel8, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel9, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel10, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel11, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel12, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel13, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.applyStyle(this.fieldLabel14, "label");
		}

		// Every bound view is rewritten on each profile change. There is no per-field check, so
		// all views reflect the same snapshot of the profile.
		if ((dirtyFlags & 0x3L) != 0) {
			// Field and footer objects go to custom binders as they are, and they may be null when
			// the profile is null.
			com.dalrotia.merci.app.ui.ProfileActivityFragment.bindField(this.addressText, profileField);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonLabel, profileButtonLabel);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.bindFooter(this.contactAddressText, profileFooter);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.iconText, buttonIconOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.colorText, headerColorOrHyphen);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFormattedText(this.dateText, profileDate);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.iconNameText, iconNameOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, profileButtonAction);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.tooltipText, tooltipOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, profileButtonIcon);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFormattedText(this.flagText, profileHeaderFlag);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, profileDescription);
			// Three views receive the whole profile, which may be null, rather than a single
			// extracted value.
			com.dalrotia.merci.app.ui.ProfileActivityFragment.bindProfile(this.fullNameText, profile);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFormattedText(this.lastUpdatedText, profileHeaderLastUpdated);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.countryText, profileButtonCountry);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textText, profileHeaderText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.detailSubtitleText, profileHeaderSubtitle);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.bindProfile(this.fullNameValueText, profile);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.iconNameValueText, iconNameOrSpace);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.placeholderValueText, profilePlaceholder);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionValueText, descriptionOrSpace);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.bindProfile(this.displayNameText, profile);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.countryCodeText, profileCountryCode);
		}
	}
}
