/*
 * Shows the first profile from the cached profile list on a screen with a collapsing app bar,
 * translated labels, and sections shown or hidden by stored settings. onCreateView binds the views
 * first, then fills the labels, binds the profile into the data-binding layout, reads the
 * edit-profile URL and applies visibility. When login is enabled, it tries to draw a remote image
 * as the profile card background and falls back to the plain layout if that fails. While resumed
 * with manual refresh on, the fragment registers with ListenerRegistry under its class name, and
 * the registry's write callbacks end the refresh spin and show a message. The public static
 * setters put formatted values into a given TextView; formatDate relies on the static formatter
 * that onCreateView creates.
 */
package com.dalrotia.merci.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import timber.log.Timber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CountryEntry;
import com.dalrotia.merci.app.deal.PageNames;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.profile.ProfileBinding;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is its own click, app-bar offset and registry callback target, so all of those
 * events are handled by the methods below.
 */
public class ProfileActivityFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, PreferenceWriter
{
	/**
	 * Also serves as the key under which this fragment registers with ListenerRegistry, so
	 * registration in onResume and removal in onPause use the same value.
	 */
	private static final String logTag = ProfileActivityFragment.class.getSimpleName();

	/**
	 * Set to the host activity in onCreateView.
	 */
	FragmentActivity fragmentManager;
	@BindView (R.id.normal_profile)
	LinearLayout normalProfile;
	@BindView (R.id.refresh_layout)
	RelativeLayout refreshLayout;
	MerciUtilities utils;
	/**
	 * Starts false and is set true only in applySectionVisibility, when the stored enableLogin
	 * value is true. It chooses between the image card layout and the plain layout, and between
	 * editing inside the app and opening the external profile link.
	 */
	boolean loginEnabled = false;
	/**
	 * Assigned in onCreateView before applySectionVisibility runs, because that method hides the
	 * edit button when login is on and this URL is empty.
	 */
	String profileUrl;
	Context context;
	/**
	 * Holds the first entry of the cached profile list. It stays null until a non-empty list has
	 * been read, and getProfileImageUrl checks for that.
	 */
	BookingForm profile;
	ProfileBinding binding;
	/**
	 * Static so that the static formatDate can reach it. It is only assigned in onCreateView, so
	 * formatDate needs a view to have been created first.
	 */
	static DateFormatter dateFormatter;
	@BindView (R.id.scrollview)
	NestedScrollView scrollview;
	@BindView (R.id.toolbar_layout)
	CollapsingToolbarLayout collapsingToolbarLayout;
	@BindView (R.id.expiryDate)
	TextView expiryDate;
	@BindView (R.id.number_label)
	TextView numberLabel;
	@BindView (R.id.expiryDateLabel)
	TextView expiryDateLabel;
	@BindView (R.id.countryOfIssueLabel)
	TextView countryOfIssueLabel;
	@BindView (R.id.dob)
	TextView dob;
	@BindView (R.id.addressText)
	TextView addressText;
	@BindView (R.id.emergencyPhoneFlag)
	ImageView emergencyPhoneFlag;
	@BindView (R.id.phone_flag)
	ImageView phoneFlag;
	@BindView (R.id.issue_date_label)
	TextView issueDateLabel;
	@BindView (R.id.edit_profile_now)
	ImageView editProfileNow;
	@BindView (R.id.emergencyPhoneText)
	TextView emergencyPhoneText;
	@BindView (R.id.emergencyNationality)
	TextView emergencyNationality;
	@BindView (R.id.emergencyName)
	TextView emergencyNameText;
	@BindView (R.id.emergencyText)
	TextView emergencyText;
	@BindView (R.id.collapse_layout)
	FrameLayout collapseLayout;
	@BindView (R.id.appBarLayout)
	AppBarLayout appBarLayout;
	@BindView (R.id.profileMessageCard)
	CardView profileMessageCard;
	@BindView (R.id.personal_details)
	RelativeLayout personalDetails;
	@BindView (R.id.contact_details)
	RelativeLayout contactDetails;
	@BindView (R.id.passport_details)
	RelativeLayout passportDetails;
	@BindView (R.id.view_mobile_num_text)
	TextView viewMobileNumText;
	@BindView (R.id.billingAddress)
	TextView billingAddress;
	@BindView (R.id.ffProgramme)
	TextView ffProg;
	@BindView (R.id.profileName)
	TextView profileCardName;
	@BindView (R.id.user_nationality)
	TextView userNationality;
	@BindView (R.id.passport_nationality)
	TextView passportNationality;
	@BindView (R.id.profileFreqAirline)
	TextView profileFreqAirline;
	@BindView (R.id.profileFreqNumber)
	TextView profileFreqNumber;
	@BindView (R.id.profile_email_id)
	TextView profileEmailId;
	@BindView (R.id.profileMessage)
	TextView profileMessage;
	@BindView (R.id.view_email_id_text)
	TextView viewEmailIdText;
	@BindView (R.id.myProfileText)
	TextView myProfileText;
	@BindView (R.id.view_dob)
	TextView viewDob;
	@BindView (R.id.view_full_name_text)
	TextView viewFullNameText;
	@BindView (R.id.view_ff_programme_text)
	TextView viewFFProgrammeText;
	@BindView (R.id.view_ff_number_text)
	TextView viewFFNumberText;
	@BindView (R.id.profileMessageLink)
	TextView profileMessageLink;
	@BindView (R.id.profile_card)
	LinearLayout profileCard;
	@BindView (R.id.contact_details_header_text)
	TextView contactDetailsHeaderText;
	@BindView (R.id.passport_billing_header_text)
	TextView passportBillingHeaderText;
	@BindView (R.id.personal_details_header_text)
	TextView personalDetailsHeaderText;
	@BindView (R.id.close)
	ImageView close;
	@BindView (R.id.progress_bar)
	ProgressBar progressBar;
	@BindView (R.id.refresh_btn)
	ImageView refreshBtn;
	/**
	 * Released in onDestroyView, so the bound view fields stop pointing at the destroyed view.
	 */
	private Unbinder unbinder;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The layout is inflated through data binding so the profile can be bound with
		// setBookingForm. initViews then binds the same root with ButterKnife.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
		context = getContext();
		View v = binding.getRoot();
		// Must run before setLabels, populateProfile and the visibility steps below, because all
		// of them use the bound view fields.
		initViews(v);
		setLabels();
		fragmentManager = getActivity();
		utils = new MerciUtilities();
		// Created before populateProfile, so it already exists when the profile is bound.
		dateFormatter = new DateFormatter("dd MMM yyyy", Locale.getDefault());
		populateProfile(binding);
		viewDob.setText(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_lbl_dob", context));
		profileUrl = MerciUtilities.resolveLocalizedString("editProfileUrl", context);
		applySectionVisibility();
		// Runs after applySectionVisibility, because that call is what can set loginEnabled to
		// true.
		updateProfileVisibility(loginEnabled);
		// With only a local profile the email row is hidden; in every other case it is shown.
		if (MerciUtilities.isLocalProfileOnly())
			profileEmailId.setVisibility(View.GONE);
		else profileEmailId.setVisibility(View.VISIBLE);
		return v;
	}

	/**
	 * Parses the cached JSON into a list of BookingForm and shows only the first entry. With an
	 * empty list nothing is bound, and the profile field keeps whatever it held before. The icon
	 * name is lowercased before binding, so a stored "GOLD" is bound as "gold". The banner, flag
	 * and frequent flyer steps that follow all read the profile field, so it has to be assigned
	 * first.
	 */
	private void populateProfile(final ProfileBinding binding)
	{
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// BookingForm objects rather than plain maps.
		Type arraylistType = new TypeToken<ArrayList<BookingForm>>()
		{
		}.getType();
		ArrayList<BookingForm> profiles = new Gson().fromJson(AppCache.getInstance(getContext()).getUserProfiles(), arraylistType);
		if (profiles.size() > 0)
		{
			profile = profiles.get(0);
			collapsingToolbarLayout.setTitleEnabled(false);
			if (!TextUtils.isEmpty(profile.getIconName()))
				profile.setIconName(profile.getIconName().toLowerCase());
			binding.setBookingForm(profile);
			setupProfileBanner();
			showPhoneFlag();
			showEmergencyFlag();
			showFrequentFlyer();
		}
	}

	/**
	 * The plain layout stays visible in both branches. With login on, the card is made INVISIBLE
	 * rather than GONE, so it still takes part in layout and gets a measured size, which
	 * loadProfileBackground needs to size the image. With login off, the card and the spinner are
	 * removed and the container takes the plain background color.
	 */
	private void updateProfileVisibility(final boolean loginEnabled)
	{
		if (loginEnabled)
		{
			normalProfile.setVisibility(View.VISIBLE);
			profileCard.setVisibility(View.INVISIBLE);
			loadProfileBackground();
		}
		else
		{
			normalProfile.setVisibility(View.VISIBLE);
			profileCard.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			collapseLayout.setBackgroundColor(getResources().getColor(R.color.profileContainerBackground));
		}
	}

	/**
	 * Shows the spinner and, once the card has been laid out, loads the image as a bitmap sized to
	 * the card and sets it as the card background. On success, the plain layout is swapped for the
	 * card. If the load fails, or there is no URL, the method falls back to
	 * updateProfileVisibility(false).
	 */
	private void loadProfileBackground()
	{
		// The cached image version serves as the Glide signature, so a new version value makes
		// Glide fetch the image again instead of reusing its cached copy for the same URL.
		final String signature = getProfileSignature();
		final String imageUrl = getProfileImageUrl();
		if (!TextUtils.isEmpty(imageUrl))
		{
			progressBar.setVisibility(View.VISIBLE);
			// Posting defers the work until after the pending layout pass, when the card's width
			// and height are known.
			profileCard.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Both sizes must be positive because they become the target size of the
					// decoded bitmap.
					if (profileCard.getWidth() > 0 && profileCard.getHeight() > 0)
						Glide.with(ProfileActivityFragment.this).asBitmap().load(imageUrl)
								.apply(new RequestOptions().signature(new ObjectKey(signature)))
								.into(new SimpleTarget<Bitmap>(profileCard.getWidth(), profileCard.getHeight())
								{
									@Override
									public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
									{
										BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
										profileCard.setBackground(bd);
										progressBar.setVisibility(View.GONE);
										normalProfile.setVisibility(View.GONE);
										profileCard.setVisibility(View.VISIBLE);
										collapseLayout.setBackgroundColor(ProfileActivityFragment.this.getResources().getColor(R.color.formTitleBackground));
									}

									@Override
									public void onLoadFailed(Drawable drawable)
									{
										// Returning to the plain layout also hides the spinner.
										updateProfileVisibility(false);
										super.onLoadFailed(drawable);
									}
								});
				}
			});

		}
		else updateProfileVisibility(false);
	}

	private String getProfileImageUrl()
	{
		// The URL is the stored base plus the lowercased format pattern plus ".png". For example,
		// base "img/" with pattern "AB" gives "img/ab.png". An empty or missing base is returned
		// unchanged, and the caller then skips the image. A local profile has no tier: the base is
		// returned as it is, as the drawer does.
		String url = AppUtils.getStoredValue("profileImageURL");
		if (!TextUtils.isEmpty(url) && profile != null && !TextUtils.isEmpty(profile.getFormatPattern()))
			url = url + profile.getFormatPattern().toLowerCase() + ".png";
		return url;
	}

	private String getProfileSignature()
	{
		return AppCache.getInstance(context).getProfileImageVersion();
	}

	/**
	 * Each label is filled from a translation key. Both nationality labels use the same key.
	 */
	private void setLabels()
	{
		emergencyText.setText(AppUtils.translate("tx_merciapps_localpl_emercon"));
		emergencyPhoneText.setText(AppUtils.translate("tx_merciapps_localpl_emerphn"));
		emergencyNameText.setText(AppUtils.translate("tx_merciapps_localpl_emernm"));
		emergencyNationality.setText(AppUtils.translate("tx_merciapps_localpl_emernatcd"));
		userNationality.setText(AppUtils.translate("tx_merci_dl_nationality"));
		addressText.setText(AppUtils.translate("tx_merciapps_addr"));
		billingAddress.setText(AppUtils.translate("tx_merciapps_localpl_emerbladdr"));
		passportBillingHeaderText.setText(AppUtils.translate("tx_merciapps_passport_details"));
		numberLabel.setText(AppUtils.translate("tx_merciapps_number"));
		issueDateLabel.setText(AppUtils.translate("tx_merciapps_issue_date"));
		expiryDateLabel.setText(AppUtils.translate("tx_merciapps_expdt"));
		countryOfIssueLabel.setText(AppUtils.translate("tx_merciapps_country_issue"));
		viewFFProgrammeText.setText(AppUtils.translate("tx_merciapps_txt_ff_programme"));
		viewFFNumberText.setText(AppUtils.translate("tx_merci_checkin_paxdtls_ffnbr"));
		myProfileText.setText(AppUtils.translate("tx_merci_dl_myProfile"));
		viewFullNameText.setText(AppUtils.translate("tx_merci_ts_paymentpage_Name"));
		viewEmailIdText.setText(AppUtils.translate("tx_merciapps_lbl_email"));
		viewMobileNumText.setText(AppUtils.translate("tx_merciapps_lbl_mob_number"));
		passportNationality.setText(AppUtils.translate("tx_merci_dl_nationality"));
		contactDetailsHeaderText.setText(AppUtils.translate("tx_merciapps_contact_details"));
		personalDetailsHeaderText.setText(AppUtils.translate("tx_merciapps_personal_details"));
	}

	/**
	 * The three stored flags are handled differently. The contact section is hidden only when its
	 * value is present and not true, so an empty value leaves it as the layout defines it. The
	 * passport section is hidden whenever isTrueString rejects its value, with no separate check
	 * for a missing value. loginEnabled can only be switched on here.
	 */
	private void applySectionVisibility()
	{
		String isEnabled;
		isEnabled = AppUtils.getStoredValue("appsShowContactSection");
		if (!TextUtils.isEmpty(isEnabled))
			if (!MerciUtilities.isTrueString(isEnabled))
				contactDetails.setVisibility(View.GONE);
		isEnabled = AppUtils.getStoredValue("appsShowPassportSection");
		if (!MerciUtilities.isTrueString(isEnabled))
			passportDetails.setVisibility(View.GONE);
		isEnabled = AppUtils.getStoredValue("enableLogin");
		if (MerciUtilities.isTrueString(isEnabled))
			loginEnabled = true;
		if (loginEnabled)
		{
			// With login on, the edit button can only open the external link, so it is hidden when
			// no URL is configured.
			if (TextUtils.isEmpty(profileUrl))
				editProfileNow.setVisibility(View.GONE);
		}
		// This method only ever shows the refresh control and never hides it, so its default
		// visibility comes from the layout.
		if (isManualRefreshEnabled())
			refreshLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The setting is read again on every call, so onCreateView and onResume each see its current
	 * value.
	 */
	private boolean isManualRefreshEnabled()
	{
		return MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("enableManualProfileRefresh", context));
	}

	/**
	 * Shows the display value the lookup finds for the placeholder, or the raw placeholder if the
	 * lookup returns null. With a null placeholder the text is left as the layout or binding set
	 * it.
	 */
	private void showFrequentFlyer()
	{
		if (profile.getPlaceholder() != null)
		{
			String lookupValue = MerciUtilities.getInstance().lookupPairValue(profile.getPlaceholder(), context);
			if (lookupValue != null)
				ffProg.setText(lookupValue);
			else ffProg.setText(profile.getPlaceholder());
		}
	}

	/**
	 * Takes the first whitespace-separated token of the emergency number as its dial code, shows
	 * the matching flag, and stores the country name back on the profile. For example, "+33
	 * 612345678" yields "+33", which is looked up as "33".
	 */
	private void showEmergencyFlag()
	{
		if (profile.getPageType().getEmergencyPhone() != null)
		{
			String[] strippedPhn = profile.getPageType().getEmergencyPhone().split("\\s+");
			if (strippedPhn.length > 0)
			{
				// a first token longer than a dial code is replaced by the stored dial code
				if (strippedPhn[0].length() > PageNames.DEFAULT_PAGE_SIZE)
					strippedPhn[0] = profile.getPageType().getDialCode();
				// The plus sign is removed because the country table is searched by the bare
				// numeric code.
				setFlagImage(emergencyPhoneFlag, strippedPhn[0].replace("+", ""));
				// Writes into the same profile object that is bound to the layout.
				profile.getPageType()
						.setEmergencyPhoneCountry(MerciUtilities.getInstance()
								.lookupCountry(context, CountryEntry.CountryColumn.NUMBER_CODE,
										strippedPhn[0].replace("+", "")).getCountryName());
			}
		}
	}

	/**
	 * When the banner setting is on, the card gets its texts and sends taps to onClick. Otherwise
	 * the card is removed and never gets a click listener.
	 */
	private void setupProfileBanner()
	{
		if (MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("appsShowProfileBanner", context)))
		{
			String button = MerciUtilities.getStringByName("tx_merciapps_update_profile_btn", context);
			String message = MerciUtilities.getStringByName("tx_merciapps_update_profile_msg", context);
			profileMessageLink.setText(button);
			profileMessage.setText(message);
			profileMessageCard.setOnClickListener(this);
		}
		else
		{
			profileMessageCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Works the same way as showEmergencyFlag, but for the mobile number, and it sets the mobile
	 * phone country instead.
	 */
	private void showPhoneFlag()
	{
		if (profile.getPageType().getMobilePhone() != null)
		{
			String[] strippedPhn = profile.getPageType().getMobilePhone().split("\\s+");
			if (strippedPhn.length > 0)
			{
				// a first token longer than a dial code is replaced by the stored dial code
				if (strippedPhn[0].length() > PageNames.DEFAULT_PAGE_SIZE)
					strippedPhn[0] = profile.getPageType().getDialCode();
				setFlagImage(phoneFlag, strippedPhn[0].replace("+", ""));
				profile.getPageType()
						.setMobilePhoneCountry(MerciUtilities.getInstance()
								.lookupCountry(context, CountryEntry.CountryColumn.NUMBER_CODE,
										strippedPhn[0].replace("+", "")).getCountryName());
			}
		}
	}

	@Override
	public void onResume()
	{
		// Registration happens on every resume while manual refresh is on, and the data key is
		// added each time. onPause removes the registration, so it lasts only from resume to
		// pause.
		super.onResume();
		scrollview.setSmoothScrollingEnabled(true);
		if (isManualRefreshEnabled())
		{
			try
			{
				// The check prevents registering twice under the same key.
				if (!ListenerRegistry.hasListener(logTag))
					ListenerRegistry.registerListener(logTag, this);
				ListenerRegistry.addDataKey(logTag, "PROFILE_REFRESHED");
			}
			catch (DataTrickleException e)
			{
				// Registry failures are only logged, and resume carries on.
				Timber.d(e);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops any running spin while paused. The null check covers views that have already been
		// unbound.
		if (refreshBtn != null)
			refreshBtn.clearAnimation();
		// Removes the registration whenever one exists, whatever the current refresh setting is.
		if (ListenerRegistry.hasListener(logTag))
		{
			try
			{
				ListenerRegistry.unregisterListener(logTag);
			}
			catch (DataTrickleException e)
			{
				Timber.d(e);
			}
		}
	}

	/**
	 * Looks up the country by numeric dial code and shows the drawable named "flag_" plus the
	 * lowercased getNumberCode value. For example, a value "AB" selects flag_ab. If that value is
	 * null, or no drawable has that name, the image is left unchanged.
	 */
	public void setFlagImage(final ImageView imgView, final String code)
	{
		final CountryEntry countryEntry = MerciUtilities.getInstance()
				.lookupCountry(context, CountryEntry.CountryColumn.NUMBER_CODE, code);
		String alpha2Code = countryEntry.getNumberCode();
		if (alpha2Code != null)
		{
			Drawable drawable = MerciUtilities.getDrawableByName("flag_" + alpha2Code.toLowerCase(), context);
			if (drawable != null)
				imgView.setImageDrawable(drawable);
		}
	}

	@Override
	public void onClick(final View v)
	{
		// One handler serves the close button, the edit button, the refresh control and the banner
		// card, told apart by view id.
		int id = v.getId();
		switch (id)
		{
			case R.id.close:
				getActivity().finish();
				break;
			case R.id.edit_profile_now:
				// Without login, editing happens inside the app by placing an EditProfileFragment
				// in editProfileContainer. With login, the configured profile link is opened
				// instead.
				if (!loginEnabled)
					NavigationHelper.replaceFragment((AppCompatActivity) getActivity(), new EditProfileFragment(), R.id.editProfileContainer,
							true, false);
				else openProfileLink();
				break;
			case R.id.refresh_layout:
				// When offline, a tap only shows a message and does not start the spin.
				if (!MerciUtilities.isNetworkAvailable(context))
					SnackbarHelper.showNoNetworkMessage(getView(), context);
				else
				{
					// The spin started next keeps running until a write callback for
					// PROFILE_REFRESHED stops it, or onPause clears it.
					AppController.getInstance().decryptStoredPassword();
					setRefreshing(true);
				}
				break;
			case R.id.profileMessageCard:
				// With no URL, the card stops being clickable, so later taps do nothing.
				if (TextUtils.isEmpty(profileUrl))
					profileMessageCard.setClickable(false);
				else openProfileLink();
		}
	}

	/**
	 * The stored value can carry a marker after a pipe. With CLICK, the part before the first pipe
	 * is opened outside the app. With openURLInner, that part is passed to MainActivity with
	 * extras asking for a web view and a localized title. Any other non-empty value is opened
	 * outside the app as it is. CLICK is checked first, so a value containing both markers opens
	 * outside; for example, "page|CLICK" opens "page".
	 */
	private void openProfileLink()
	{
		if (profileUrl.contains("CLICK"))
		{
			String[] splitParam = profileUrl.split("\\|");
			NavigationHelper.openExternalUrl(splitParam[0], context);
		}
		else if (profileUrl.contains("openURLInner"))
		{
			String[] splitParam = profileUrl.split("\\|");
			Intent newIntent = new Intent(context, MainActivity.class);
			newIntent.putExtra("LOAD_WEBVIEW", true);
			newIntent.putExtra("CUSTOM_LINK", splitParam[0]);
			newIntent.putExtra("CUSTOM_TITLE", MerciUtilities
					.resolveLocalizedStringSecondary("tx_merciapps_update_profile_heading", context));
			startActivity(newIntent);
		}
		else
		{
			if (!TextUtils.isEmpty(profileUrl))
				NavigationHelper.openExternalUrl(profileUrl, context);
		}
	}

	/**
	 * Binds the annotated fields, installs the custom scroll behavior on the app bar, and
	 * registers this fragment as the listener for offsets and three clickable views. The banner
	 * card gets its listener separately, in setupProfileBanner.
	 */
	private void initViews(final View rootview)
	{
		unbinder = ButterKnife.bind(this, rootview);
		((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new NestedScrollViewBehavior());
		appBarLayout.addOnOffsetChangedListener(this);
		close.setOnClickListener(this);
		editProfileNow.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
	}

	@Override
	public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset)
	{
		// Fades the collapsing area as the bar collapses. An offset of 0 gives alpha 1; an offset
		// of -150 with a scroll range of 300 gives 1 - 150/300 = 0.5; a fully collapsed bar gives
		// 0.
		float alpha = (float) (1.0 - ((float) Math.abs(offset) / (float) appBarLayout.getTotalScrollRange()));
		collapseLayout.setAlpha(alpha);
	}

	/**
	 * Drops the last four characters of the value, parses the rest as yyyyMMdd and shows it as dd
	 * MMM yyyy. For example, a 12-character value keeps its first 8 characters. A null or empty
	 * value, or one shorter than eight characters, leaves the text unchanged.
	 */
	public static void formatDate(final TextView textView, final String dateString)
	{
		if (isDateFormatMatch("yyyyMMdd", dateString))
		{
			String dateWithoutTime = dateString.substring(0, dateString.length() - 4);
			textView.setText(
					dateFormatter.format(MerciUtilities.parseDate("yyyyMMdd", dateWithoutTime)));
		}
	}

	/**
	 * Only checks that the value is at least as long as the pattern; the characters themselves are
	 * not checked here.
	 */
	private static boolean isDateFormatMatch(final String pattern, final String value)
	{
		if (value == null || TextUtils.isEmpty(value))
			return false;
		return value.length() >= pattern.length();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Each of the first seven non-blank lines is followed by ", ", the eighth is appended with no
	 * separator, and a non-blank country is lowercased and appended after ", ". Null or blank
	 * parts are skipped, and the text is set only when something was collected.
	 */
	public static void setAddress(final TextView view, final BookingForm.Field address)
	{
		String permAdd = "";
		if (address.getAddressLine1() != null && !address.getAddressLine1().trim().isEmpty())
			permAdd = address.getAddressLine1() + ", ";
		if (address.getAddressLine2() != null && !address.getAddressLine2().trim().isEmpty())
			permAdd += address.getAddressLine2() + ", ";
		if (address.getAddressLine3() != null && !address.getAddressLine3().trim().isEmpty())
			permAdd += address.getAddressLine3() + ", ";
		if (address.getAddressLine4() != null && !address.getAddressLine4().trim().isEmpty())
			permAdd += address.getAddressLine4() + ", ";
		if (address.getAddressLine5() != null && !address.getAddressLine5().trim().isEmpty())
			permAdd += address.getAddressLine5() + ", ";
		if (address.getAddressLine6() != null && !address.getAddressLine6().trim().isEmpty())
			permAdd += address.getAddressLine6() + ", ";
		if (address.getAddressLine7() != null && !address.getAddressLine7().trim().isEmpty())
			permAdd += address.getAddressLine7() + ", ";
		if (address.getAddressLine8() != null && !address.getAddressLine8().trim().isEmpty())
			permAdd += address.getAddressLine8();
		if (address.getCountry() != null && !address.getCountry().trim().isEmpty())
		{
			permAdd += ", ";
			permAdd += address.getCountry().toLowerCase();
		}
		if (!TextUtils.isEmpty(permAdd))
			view.setText(permAdd);
	}

	/**
	 * Joins the six billing lines the same way setAddress joins address lines, without a country.
	 * The sixth line is appended with no trailing separator.
	 */
	public static void setContactAddress(final TextView view, final BookingForm.Footer contact)
	{
		String permAdd = "";
		if (contact.getBillingLine1() != null && !contact.getBillingLine1().trim().isEmpty())
			permAdd = contact.getBillingLine1() + ", ";
		if (contact.getBillingLine2() != null && !contact.getBillingLine2().trim().isEmpty())
			permAdd += contact.getBillingLine2() + ", ";
		if (contact.getBillingLine3() != null && !contact.getBillingLine3().trim().isEmpty())
			permAdd += contact.getBillingLine3() + ", ";
		if (contact.getBillingLine4() != null && !contact.getBillingLine4().trim().isEmpty())
			permAdd += contact.getBillingLine4() + ", ";
		if (contact.getBillingLine5() != null && !contact.getBillingLine5().trim().isEmpty())
			permAdd += contact.getBillingLine5() + ", ";
		if (contact.getBillingLine6() != null && !contact.getBillingLine6().trim().isEmpty())
			permAdd += contact.getBillingLine6();
		if (!TextUtils.isEmpty(permAdd))
			view.setText(permAdd);
	}

	public static void setLocalizedText(final TextView textView, final String key)
	{
		MerciUtilities.getInstance().applyStyleForKey(key, textView);
	}

	/**
	 * The subtitle is used only when the target view is the fullName view. The description follows
	 * it after a space when something precedes it, and a non-null button text is appended after a
	 * space. For example, subtitle "Dr", description "first" and button text "last" give "Dr first
	 * last", which capitalizeWords then formats.
	 */
	public static void setFullName(final TextView view, final BookingForm profile)
	{
		String name = "";
		if (view.getId() == R.id.fullName)
		{
			if (profile.getSubtitle() != null)
				name += profile.getSubtitle();
		}
		if (profile.getDescriptionText() != null)
		{
			if (!name.isEmpty())
				name += " ";
			name += profile.getDescriptionText();
		}
		if (profile.getButtonText() != null)
			name += " " + profile.getButtonText();
		if (name.isEmpty())
			name = "";
		view.setText(MerciUtilities.capitalizeWords(name));
	}

	/**
	 * A new rotation is built on every call, pivoting at the horizontal center and slightly above
	 * the vertical center. Starting repeats a 500 ms turn forever. Stopping clears whatever
	 * animation the button holds and plays the done sequence.
	 */
	private void setRefreshing(final boolean refreshing)
	{
		RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.48f);
		if (refreshing)
		{
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setDuration(500);
			rotate.setInterpolator(new FastOutLinearInInterpolator());
			if (refreshBtn != null)
				refreshBtn.startAnimation(rotate);
		}
		else
		{
			stopRefreshAnimation(rotate);
			animateRefreshDone();
		}
	}

	private void stopRefreshAnimation(final RotateAnimation rotate)
	{
		rotate.cancel();
		rotate.reset();
		if (refreshBtn != null)
			refreshBtn.clearAnimation();
	}

	/**
	 * Fades the button out over 500 ms and shows the done icon at full opacity. After 1000 ms it
	 * fades out again and restores the refresh icon. Each step checks the button for null, since
	 * the views can be unbound while these delays run.
	 */
	private void animateRefreshDone()
	{
		if (refreshBtn != null)
			refreshBtn.animate().alpha(0.0F).setDuration(500).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(final Animator animation)
				{
					if (refreshBtn != null)
					{
						refreshBtn.setAlpha(1);
						refreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_done));
					}
					// The Handler uses the looper of the thread running this animator callback, so
					// the delayed step runs on that same thread.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (refreshBtn != null)
								refreshBtn.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(final Animator animation)
									{
										if (refreshBtn != null)
										{
											refreshBtn.setAlpha(1);
											refreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_refresh));
											super.onAnimationEnd(animation);
										}
									}
								});
						}
					}, 1000);
					super.onAnimationEnd(animation);
				}
			});
	}

	/**
	 * Used when a refresh fails: it stops the spin without the done sequence, so the icon stays as
	 * it was.
	 */
	private void clearRefreshAnimation()
	{
		RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.48f);
		stopRefreshAnimation(rotate);
	}

	@Override
	public void write(final String keyname, final byte[] value)
	{
		// Callbacks that arrive after the fragment is detached are dropped, because its views and
		// resources cannot be used then.
		if (!isAdded())
			return;
		// Success path for the refresh key: ends the spin with the done sequence, shows a success
		// message, and reads the cached profiles again. With login on, that also reloads the
		// background image.
		switch (keyname)
		{
			case "PROFILE_REFRESHED":
				setRefreshing(false);
				String message = MerciUtilities
						.resolveLocalizedStringSecondary("tx_merciapps_profile_refresh_success", context);
				SnackbarHelper.showMessage(getView(), message);
				if (binding != null)
				{
					populateProfile(binding);
					updateProfileVisibility(loginEnabled);
				}
				break;
		}
	}

	@Override
	public void write(final String keyname, final String value)
	{
		if (!isAdded())
			return;
		// Failure path for the same key: stops the spin without the done sequence and shows a
		// failure message. The profile on screen is left as it was.
		switch (keyname)
		{
			case "PROFILE_REFRESHED":
				clearRefreshAnimation();
				String message = MerciUtilities
						.resolveLocalizedStringSecondary("tx_merciapps_profile_refresh_failure", context);
				SnackbarHelper.showMessage(getView(), message);
				break;
		}
	}
}
