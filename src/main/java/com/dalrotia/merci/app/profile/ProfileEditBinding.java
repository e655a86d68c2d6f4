/*
 * Exposes typed references to the views of a profile-editing layout: a toolbar with close, done
 * and title views, previous and next controls, and a ViewFlipper. The constructor stores each
 * resolved view once and passes the shared state to ViewDataBinding. No variables are declared, so
 * nothing here binds data.
 */
package com.dalrotia.merci.app.profile;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public abstract class ProfileEditBinding extends ViewDataBinding {
    public final TextView Next;
    public final TextView Previous;
    public final ImageView close;
    public final ImageView edit_profile_done;
    public final TextView edit_title;
    public final LinearLayout edit_toolbar;
    public final Toolbar profileToolbar;
    public final ViewFlipper viewFlipper;

    /**
     * Views arrive by position, and several share a type. Swapping Next and Previous, or close and
     * edit_profile_done, would compile yet wire them backwards.
     */
    protected ProfileEditBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView Next, TextView Previous, ImageView close, ImageView edit_profile_done, TextView edit_title, LinearLayout edit_toolbar, Toolbar profileToolbar, ViewFlipper viewFlipper) {
        super(bindingComponent, root, localFieldCount);
        this.Next = Next;
        this.Previous = Previous;
        this.close = close;
        this.edit_profile_done = edit_profile_done;
        this.edit_title = edit_title;
        this.edit_toolbar = edit_toolbar;
        this.profileToolbar = profileToolbar;
        this.viewFlipper = viewFlipper;
    }
}
