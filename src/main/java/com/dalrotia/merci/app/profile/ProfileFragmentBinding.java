/*
 * Binds one BookingForm onto the text views of a single inflated layout and shows a hyphen or a
 * space wherever a value is missing. The public constructor collects the layout's views into a
 * 70-slot array and passes them to ProfileBinding. setBookingForm and invalidateAll only set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes a snapshot of those bits,
 * clears them, reads the form and its nested button, country and header objects, swaps in fallback
 * strings for nulls, and writes the results to the views. Bit 0x2 also runs the setLocalizedText
 * calls, while bit 0x1 alone only refreshes the data-driven text.
 */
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

/**
 * Holds no state beyond the dirty bits; the views and the bookingForm field live in
 * ProfileBinding, and this class decides when and how they are written.
 */
public class ProfileFragmentBinding extends ProfileBinding {

	/**
	 * Passing null here tells mapBindings that this layout includes no other binding layouts, so
	 * it resolves views only from this layout's own hierarchy.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view resource ids to slots 49 to 69 of the bindings array, so mapBindings can place
	 * those views by id. Each slot index must stay below 70, the array length passed in the public
	 * constructor, or the lookup would index past the array.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.appBarLayout, 49);
		sViewsWithIds.put(R.id.toolbar_layout, 50);
		sViewsWithIds.put(R.id.collapse_layout, 51);
		sViewsWithIds.put(R.id.profile_card, 52);
		sViewsWithIds.put(R.id.normal_profile, 53);
		sViewsWithIds.put(R.id.progress_bar, 54);
		sViewsWithIds.put(R.id.profileToolbar, 55);
		sViewsWithIds.put(R.id.close, 56);
		sViewsWithIds.put(R.id.edit_profile_now, 57);
		sViewsWithIds.put(R.id.refresh_layout, 58);
		sViewsWithIds.put(R.id.refresh_btn, 59);
		sViewsWithIds.put(R.id.scrollview, 60);
		sViewsWithIds.put(R.id.profileMessageCard, 61);
		sViewsWithIds.put(R.id.personal_details, 62);
		sViewsWithIds.put(R.id.card_view, 63);
		sViewsWithIds.put(R.id.contact_details, 64);
		sViewsWithIds.put(R.id.card_view1, 65);
		sViewsWithIds.put(R.id.phone_flag, 66);
		sViewsWithIds.put(R.id.emergencyPhoneFlag, 67);
		sViewsWithIds.put(R.id.passport_details, 68);
		sViewsWithIds.put(R.id.card_view2, 69);
	}

	/**
	 * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
	 * invalidateAll narrows the value to 0x2.
	 */
	private long mDirtyFlags = -1L;

	public ProfileFragmentBinding(DataBindingComponent bindingComponent, View root) {
		// The value 70 is the array length mapBindings fills. The highest slot used by the private
		// constructor is 69, so every cast there reads an existing entry.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));
	}

	/**
	 * Casts each slot to the view type that ProfileBinding's constructor expects, in that
	 * constructor's parameter order. If a layout view has a different type than its slot expects,
	 * construction fails with a ClassCastException, and misordering two slots of the same type
	 * would silently swap views.
	 */
	private ProfileFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (TextView) bindings[22], (TextView) bindings[27], (TextView) bindings[25], (TextView) bindings[29], (CardView) bindings[63], (CardView) bindings[65], (CardView) bindings[69], (ImageView) bindings[56], (RelativeLayout) bindings[64], (TextView) bindings[33], (TextView) bindings[48], (TextView) bindings[47], (TextView) bindings[13], (ImageView) bindings[57], (TextView) bindings[17], (TextView) bindings[32], (TextView) bindings[35], (TextView) bindings[37], (ImageView) bindings[67], (TextView) bindings[46], (TextView) bindings[45], (TextView) bindings[21], (TextView) bindings[19], (TextView) bindings[11], (TextView) bindings[44], (TextView) bindings[43], (CoordinatorLayout) bindings[0], (TextView) bindings[24], (TextView) bindings[6], (TextView) bindings[40], (LinearLayout) bindings[53], (TextView) bindings[42], (TextView) bindings[41], (RelativeLayout) bindings[68], (TextView) bindings[38], (RelativeLayout) bindings[62], (TextView) bindings[9], (ImageView) bindings[66], (AppBarLayout) bindings[49], (LinearLayout) bindings[52], (TextView) bindings[1], (CollapsingToolbarLayout) bindings[50], (FrameLayout) bindings[51], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[7], (CardView) bindings[61], (TextView) bindings[8], (TextView) bindings[4], (Toolbar) bindings[55], (ProgressBar) bindings[54], (ImageView) bindings[59], (RelativeLayout) bindings[58], (NestedScrollView) bindings[60], (TextView) bindings[15], (TextView) bindings[26], (TextView) bindings[28], (TextView) bindings[12], (TextView) bindings[16], (TextView) bindings[30], (TextView) bindings[34], (TextView) bindings[36], (TextView) bindings[31], (TextView) bindings[20], (TextView) bindings[18], (TextView) bindings[10], (TextView) bindings[23], (TextView) bindings[39], (TextView) bindings[14]);
		// Clears the tag of each view that executeBindings later writes to, so only the root keeps
		// a tag, which setRootTag uses to tie this binding to the root view.
		this.inCircleP.setTag(null);
		this.profileVerifyEmail.setTag(null);
		this.txtUserTitle.setTag(null);
		this.textView14.setTag(null);
		this.profileContainer.setTag(null);
		this.textView15.setTag(null);
		this.txtUserStatus.setTag(null);
		this.header.setTag(null);
		this.textView22.setTag(null);
		this.textView44.setTag(null);
		this.textView39.setTag(null);
		this.textView28.setTag(null);
		this.textView29.setTag(null);
		this.textView21Duration.setTag(null);
		this.textView46.setTag(null);
		this.textView26.setTag(null);
		this.textView32.setTag(null);
		this.textView43.setTag(null);
		this.textView38.setTag(null);
		this.textView22Duration.setTag(null);
		this.textView37.setTag(null);
		this.textView30.setTag(null);
		this.textView45.setTag(null);
		this.textView17.setTag(null);
		this.textView36.setTag(null);
		this.textView21.setTag(null);
		this.textView31.setTag(null);
		this.textView27.setTag(null);
		this.textView41.setTag(null);
		this.textView18.setTag(null);
		this.textView30Duration.setTag(null);
		this.textView33.setTag(null);
		this.textView40.setTag(null);
		this.textView19.setTag(null);
		this.textView34.setTag(null);
		this.textView24.setTag(null);
		this.textView35.setTag(null);
		this.message.setTag(null);
		this.textView20Duration.setTag(null);
		this.linearLayout37.setTag(null);
		this.dateTime.setTag(null);
		this.linearLayout36.setTag(null);
		this.linearLayout29.setTag(null);
		this.textView25.setTag(null);
		this.textView20.setTag(null);
		this.textView16.setTag(null);
		this.linearLayout38.setTag(null);
		this.textView42.setTag(null);
		setRootTag(root);
		// Schedules the first pass as a full rebind, so styles and placeholder text appear even if
		// setBookingForm is never called.
		invalidateAll();
	}

	/**
	 * Overwrites the flags instead of OR-ing them. Dropping a pending 0x1 loses nothing, because
	 * 0x2 alone already passes every 0x3 test in executeBindings and also triggers the styling
	 * block.
	 */
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2;
		}
		// Called outside the lock, so scheduling the pass never happens while this object's
		// monitor is held.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setBookingForm(BookingForm Profile) {
		this.bookingForm = Profile;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Notifies observers of property id 1 before the rebind request, so listeners learn of the
		// change even before the views are updated.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			// Takes the snapshot and clears it under one lock. A setter that runs while views are
			// being written then sets fresh bits that cause another pass, instead of having its
			// bit erased by this one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		// Read after the flags are cleared, so a form set between those two steps is shown now and
		// is bound once more on the next pass, which is harmless.
		BookingForm profile = this.bookingForm;
		// Bit 0x1 is set by setBookingForm and bit 0x2 by invalidateAll. Data is re-read and text is
		// rebound when either bit is set, so this mask decides whether the profile is read at all.
		long profileDirty = dirtyFlags & 0x3L;
		// These locals stay null or false when neither low bit is set. In that case no view is
		// written below, because every write block is guarded by the same bits.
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
			// A null form leaves every nested object null, so all the null flags computed below
			// become true and each view falls back to its hyphen or space string.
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
			// Button values are read only when getNextButton returned an object. A missing button
			// therefore yields four nulls, each later replaced by a hyphen.
			if (profileButton != null) {
				profileButtonIcon = profileButton.getIcon();
				profileButtonAction = profileButton.getAction();
				profileButtonCountry = profileButton.getCountry();
				profileButtonLabel = profileButton.getLabel();
			}
			// These flags are computed once and then reused both to choose a fallback string and
			// to decide whether to overwrite the variable itself, so the two uses always agree.
			profileDescriptionNull = profileDescription == null;
			profileTooltipNull = profileTooltip == null;
			profilePlaceholderNull = profilePlaceholder == null;
			profileIconNameNull = profileIconName == null;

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

			// A missing country and a country with a null code end the same way:
			// profileCountryCode stays null and textView19 shows a hyphen.
			if (profileCountry != null) {
				profileCountryCode = profileCountry.getCountryCode();
			}
			// Flag and lastUpdated get no null flag or fallback. They reach formatDate as they
			// are, possibly null, so any null handling for the header, textView29 and textView43
			// happens in that method.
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
		// Some values feed two views with different fallbacks, so one copy goes into a new local
		// and the other overwrites the original. For example, a null description gives textView18
		// a space via descriptionOrSpace and textView46 a hyphen via the overwritten
		// profileDescription.
		if ((dirtyFlags & 0x3L) != 0L) {
			iconNameOrHyphen = profileIconNameNull ? this.textView22.getResources().getString(R.string.hyphen) : profileIconName;
			// Copied into its own local before profileButtonIcon is overwritten. Both
			// profileContainer and textView28 end up with a hyphen for a missing icon, and the
			// original text otherwise.
			buttonIconOrHyphen = profileButtonIconNull ? this.profileContainer.getResources().getString(R.string.hyphen) : profileButtonIcon;
			if (profileButtonActionNull) {
				profileButtonAction = this.textView44.getResources().getString(R.string.hyphen);
			}
			// Must run before the overwrite of profileDescription further down. If the two were
			// swapped, descriptionOrSpace would receive the hyphen string instead of the original
			// value or a space.
			descriptionOrSpace = profileDescriptionNull ? this.textView18.getResources().getString(R.string.space) : profileDescription;
			if (profileCountryCodeNull) {
				profileCountryCode = this.textView19.getResources().getString(R.string.hyphen);
			}
			if (profileButtonIconNull) {
				profileButtonIcon = this.textView28.getResources().getString(R.string.hyphen);
			}
			if (profileDescriptionNull) {
				profileDescription = this.textView46.getResources().getString(R.string.hyphen);
			}
			if (profileHeaderTextNull) {
				profileHeaderText = this.textView30.getResources().getString(R.string.hyphen);
			}
			headerColorOrHyphen = profileHeaderColorNull ? this.textView15.getResources().getString(R.string.hyphen) : profileHeaderColor;
			if (profileButtonLabelNull) {
				profileButtonLabel = this.txtUserTitle.getResources().getString(R.string.hyphen);
			}
			if (profilePlaceholderNull) {
				// A missing placeholder shows as a space on textView41 rather than a hyphen,
				// unlike the button, country and header fields.
				profilePlaceholder = this.textView41.getResources().getString(R.string.space);
			}
			if (profileButtonCountryNull) {
				profileButtonCountry = this.textView22Duration.getResources().getString(R.string.hyphen);
			}
			if (profileHeaderSubtitleNull) {
				profileHeaderSubtitle = this.textView45.getResources().getString(R.string.hyphen);
			}
			// The icon name gets two fallbacks: a hyphen on textView22 and a space on textView27,
			// both taken from the same profileIconNameNull flag.
			iconNameOrSpace = profileIconNameNull ? this.textView27.getResources().getString(R.string.space) : profileIconName;
			tooltipOrHyphen = profileTooltipNull ? this.textView39.getResources().getString(R.string.hyphen) : profileTooltip;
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
			// Runs before the data block, so a view that appears in both, such as txtUserTitle,
			// gets its text from the data block's call, which comes last. Views that appear only
			// here, such as inCircleP, textView21 and textView36, receive no data-driven text in
			// this class.
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.inCircleP, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.profileVerifyEmail, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.txtUserTitle, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView14, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.profileContainer, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView15, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.txtUserStatus, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.header, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView22, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView44, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView39, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView28, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView29, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView21Duration, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView46, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView26, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView32, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView43, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView38, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView22Duration, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView37, "pageHeaderText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView30, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView45, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView17, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView36, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView21, "formTitleText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView31, "profileTertiaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView27, "profileTertiaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView41, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView18, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView30Duration, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView33, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView40, "profilePrimaryText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView19, "inputText");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView34, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView24, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView35, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.message, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView20Duration, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.linearLayout37, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.dateTime, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.linearLayout36, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.linearLayout29, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView25, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView20, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView16, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.linearLayout38, "label");
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setLocalizedText(this.textView42, "label");
		}

		// Writes on every pass that has either low bit set, including the constructor's first
		// pass, when the form is still whatever ProfileBinding holds. setAddress and
		// setContactAddress receive the field and footer objects as they are, possibly null.
		if ((dirtyFlags & 0x3L) != 0) {
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setAddress(this.profileVerifyEmail, profileField);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.txtUserTitle, profileButtonLabel);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setContactAddress(this.textView14, profileFooter);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.profileContainer, buttonIconOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView15, headerColorOrHyphen);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.formatDate(this.header, profileDate);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView22, iconNameOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView44, profileButtonAction);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView39, tooltipOrHyphen);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView28, profileButtonIcon);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.formatDate(this.textView29, profileHeaderFlag);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView46, profileDescription);
			// setFullName receives the whole form, possibly null, rather than one string. The same
			// call is repeated for textView31 and textView40, so all three views show the result
			// derived from that one form.
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFullName(this.textView32, profile);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.formatDate(this.textView43, profileHeaderLastUpdated);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView22Duration, profileButtonCountry);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView30, profileHeaderText);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView45, profileHeaderSubtitle);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFullName(this.textView31, profile);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView27, iconNameOrSpace);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView41, profilePlaceholder);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView18, descriptionOrSpace);
			com.dalrotia.merci.app.ui.ProfileActivityFragment.setFullName(this.textView40, profile);
			// The last write, the country code, shows a hyphen when either the country or its code
			// was missing, as decided in the fallback block above.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.textView19, profileCountryCode);
		}
	}
}
