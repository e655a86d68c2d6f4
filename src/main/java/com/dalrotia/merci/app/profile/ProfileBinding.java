/*
 * Holds direct, typed references to the views of a profile screen layout, plus the BookingForm
 * variable that layout binds to, so callers can reach views without looking them up. The
 * constructor receives every view already resolved, stores each one in a public final field, and
 * passes the shared binding state (component, root view, observed-field count) to ViewDataBinding.
 * Data enters only through setBookingForm, which a concrete subclass must implement. The view
 * fields never change after construction, so callers may keep them for the binding's whole
 * lifetime.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.deal.BookingForm;

public abstract class ProfileBinding extends ViewDataBinding {
    /**
     * The form last given to the binding. Nothing in this class assigns it, so it stays null until
     * a subclass stores one. It is protected so that a subclass can both write it and read it
     * while applying bindings.
     */
    protected BookingForm bookingForm;
    /**
     * Every view field below is public and final. Each is assigned exactly once in the
     * constructor, and is null only if the constructor was given null for it.
     */
    public final TextView textView30;
    public final TextView textView31;
    public final TextView textView36;
    public final TextView textView41;
    public final CardView cardView16;
    public final CardView cardView17;
    public final CardView cardView18;
    public final ImageView imageView17;
    public final RelativeLayout bookingInfoFrame;
    public final TextView textView40;
    public final TextView textView42;
    /**
     * Its declared type is TextView despite the name, as with linearLayout29, linearLayout36,
     * linearLayout37 and profileContainer. Code using it must treat it as a TextView; a cast to a
     * layout type would fail at runtime.
     */
    public final TextView linearLayout38;
    public final TextView textView29;
    public final ImageView imageView18;
    public final TextView textView32;
    public final TextView textView33;
    public final TextView textView34;
    public final TextView textView35;
    public final ImageView imageView19;
    public final TextView textView16;
    public final TextView textView20;
    public final TextView textView37;
    public final TextView textView38;
    public final TextView textView39;
    public final TextView textView25;
    public final TextView linearLayout29;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView textView17;
    public final TextView textView15;
    public final TextView linearLayout37;
    /**
     * Only this field and idLayout are typed LinearLayout; the other layout-named fields in this
     * class are TextViews.
     */
    public final LinearLayout linearLayout3;
    public final TextView linearLayout36;
    public final TextView dateTime;
    public final RelativeLayout hintToProfileEdit;
    public final TextView message;
    public final RelativeLayout noBooking;
    public final TextView textView22;
    public final ImageView imageView20;
    public final AppBarLayout appBarLayout;
    public final LinearLayout idLayout;
    public final TextView inCircleP;
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    public final FrameLayout myFrameLayout;
    public final TextView profileContainer;
    public final TextView profileVerifyEmail;
    public final TextView txtUserTitle;
    public final TextView txtUserStatus;
    public final CardView cardView4;
    public final TextView header;
    public final TextView textView14;
    public final Toolbar toolbar;
    public final ProgressBar progressbar;
    public final ImageView imageView21;
    public final RelativeLayout alertHeader;
    public final NestedScrollView nestedScrollView;
    public final TextView textView46;
    public final TextView textView21;
    public final TextView textView27;
    public final TextView textView28;
    public final TextView textView26;
    public final TextView textView18;
    public final TextView textView19;
    public final TextView textView24;
    /**
     * These Duration views are separate references from textView30, textView22, textView20 and
     * textView21, so setting text on one never changes its similarly named counterpart.
     */
    public final TextView textView30Duration;
    public final TextView textView22Duration;
    public final TextView textView43;
    public final TextView textView44;
    public final TextView textView45;
    public final TextView textView20Duration;
    public final TextView textView21Duration;

    /**
     * Parameter order is the contract, and each parameter goes to the field of the same name.
     * Callers pass views by position, and most parameters share the TextView type. Swapping two of
     * them still compiles but wires the wrong view into a field.
     */
    protected ProfileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView textView30, TextView textView31, TextView textView36, TextView textView41, CardView cardView16, CardView cardView17, CardView cardView18, ImageView imageView17, RelativeLayout bookingInfoFrame, TextView textView40, TextView textView42, TextView linearLayout38, TextView textView29, ImageView imageView18, TextView textView32, TextView textView33, TextView textView34, TextView textView35, ImageView imageView19, TextView textView16, TextView textView20, TextView textView37, TextView textView38, TextView textView39, TextView textView25, TextView linearLayout29, CoordinatorLayout coordinatorLayout, TextView textView17, TextView textView15, TextView linearLayout37, LinearLayout linearLayout3, TextView linearLayout36, TextView dateTime, RelativeLayout hintToProfileEdit, TextView message, RelativeLayout noBooking, TextView textView22, ImageView imageView20, AppBarLayout appBarLayout, LinearLayout idLayout, TextView inCircleP, CollapsingToolbarLayout collapsingToolbarLayout, FrameLayout myFrameLayout, TextView profileContainer, TextView profileVerifyEmail, TextView txtUserTitle, TextView txtUserStatus, CardView cardView4, TextView header, TextView textView14, Toolbar toolbar, ProgressBar progressbar, ImageView imageView21, RelativeLayout alertHeader, NestedScrollView nestedScrollView, TextView textView46, TextView textView21, TextView textView27, TextView textView28, TextView textView26, TextView textView18, TextView textView19, TextView textView24, TextView textView30Duration, TextView textView22Duration, TextView textView43, TextView textView44, TextView textView45, TextView textView20Duration, TextView textView21Duration) {
        // Java requires this call first. ViewDataBinding keeps the component and root, and uses
        // localFieldCount to size its tracking of observable local fields. That count must
        // therefore match how many fields the subclass observes.
        super(bindingComponent, root, localFieldCount);
        // These assignments only copy references. No view is inflated, searched or changed here,
        // so constructing the binding alters nothing on screen.
        this.textView30 = textView30;
        this.textView31 = textView31;
        this.textView36 = textView36;
        this.textView41 = textView41;
        this.cardView16 = cardView16;
        this.cardView17 = cardView17;
        this.cardView18 = cardView18;
        this.imageView17 = imageView17;
        this.bookingInfoFrame = bookingInfoFrame;
        this.textView40 = textView40;
        this.textView42 = textView42;
        this.linearLayout38 = linearLayout38;
        this.textView29 = textView29;
        this.imageView18 = imageView18;
        this.textView32 = textView32;
        this.textView33 = textView33;
        this.textView34 = textView34;
        this.textView35 = textView35;
        this.imageView19 = imageView19;
        this.textView16 = textView16;
        this.textView20 = textView20;
        this.textView37 = textView37;
        this.textView38 = textView38;
        this.textView39 = textView39;
        this.textView25 = textView25;
        this.linearLayout29 = linearLayout29;
        this.coordinatorLayout = coordinatorLayout;
        this.textView17 = textView17;
        this.textView15 = textView15;
        this.linearLayout37 = linearLayout37;
        this.linearLayout3 = linearLayout3;
        this.linearLayout36 = linearLayout36;
        this.dateTime = dateTime;
        this.hintToProfileEdit = hintToProfileEdit;
        this.message = message;
        this.noBooking = noBooking;
        this.textView22 = textView22;
        this.imageView20 = imageView20;
        this.appBarLayout = appBarLayout;
        this.idLayout = idLayout;
        this.inCircleP = inCircleP;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.myFrameLayout = myFrameLayout;
        this.profileContainer = profileContainer;
        this.profileVerifyEmail = profileVerifyEmail;
        this.txtUserTitle = txtUserTitle;
        this.txtUserStatus = txtUserStatus;
        this.cardView4 = cardView4;
        this.header = header;
        this.textView14 = textView14;
        this.toolbar = toolbar;
        this.progressbar = progressbar;
        this.imageView21 = imageView21;
        this.alertHeader = alertHeader;
        this.nestedScrollView = nestedScrollView;
        this.textView46 = textView46;
        this.textView21 = textView21;
        this.textView27 = textView27;
        this.textView28 = textView28;
        this.textView26 = textView26;
        this.textView18 = textView18;
        this.textView19 = textView19;
        this.textView24 = textView24;
        this.textView30Duration = textView30Duration;
        this.textView22Duration = textView22Duration;
        this.textView43 = textView43;
        this.textView44 = textView44;
        this.textView45 = textView45;
        this.textView20Duration = textView20Duration;
        this.textView21Duration = textView21Duration;
    }

    /**
     * This is the only way data enters the binding. Because it is abstract, each concrete subclass
     * decides how a new form is stored and applied, and this class never calls it itself.
     */
    public abstract void setBookingForm(BookingForm bookingForm);
}
