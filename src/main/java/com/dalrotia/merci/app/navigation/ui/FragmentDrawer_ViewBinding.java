/*
 * Binds the drawer fragment's views to its fields and later releases them. The constructor looks
 * up each of the seventeen views by resource id inside the supplied root view and writes it
 * straight into the matching field of the fragment. It must therefore run after that layout has
 * been inflated and before the fragment uses any of these fields. unbind undoes the constructor by
 * nulling the same fields, so the fragment keeps no views from the old hierarchy.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class FragmentDrawer_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were bound; it becomes null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    private FragmentDrawer target;

    public FragmentDrawer_ViewBinding(FragmentDrawer fragmentDrawer, View view) {
        this.target = fragmentDrawer;
        // Each lookup throws if the id is missing from the layout or the view has another type,
        // and the quoted field description names the field in the error. The class passed in must
        // match the field's declared type.
        fragmentDrawer.listView = Utils.findRequiredViewAsType(view, R.id.drawerList, "field 'listView'", RecyclerView.class);
        // The social_panel id fills the field named bottomPanel, so the layout name and the field
        // name differ here.
        fragmentDrawer.bottomPanel = Utils.findRequiredViewAsType(view, R.id.social_panel, "field 'bottomPanel'", RecyclerView.class);
        fragmentDrawer.logoView = Utils.findRequiredViewAsType(view, R.id.logo_view, "field 'logoView'", ImageView.class);
        fragmentDrawer.userDetails = Utils.findRequiredViewAsType(view, R.id.userDetails, "field 'userDetails'", LinearLayout.class);
        fragmentDrawer.milesLayout = Utils.findRequiredViewAsType(view, R.id.milesLayout, "field 'milesLayout'", LinearLayout.class);
        fragmentDrawer.userFFTier = Utils.findRequiredViewAsType(view, R.id.userFFTier, "field 'userFFTier'", TextView.class);
        fragmentDrawer.userFFMiles = Utils.findRequiredViewAsType(view, R.id.userFFMiles, "field 'userFFMiles'", TextView.class);
        fragmentDrawer.userName = Utils.findRequiredViewAsType(view, R.id.userName, "field 'userName'", TextView.class);
        fragmentDrawer.loginText = Utils.findRequiredViewAsType(view, R.id.navLoginButton, "field 'loginText'", TextView.class);
        fragmentDrawer.myProfileText = Utils.findRequiredViewAsType(view, R.id.navViewProfileButton, "field 'myProfileText'", TextView.class);
        fragmentDrawer.milesSpinner = Utils.findRequiredViewAsType(view, R.id.milesSpinner, "field 'milesSpinner'", ProgressBar.class);
        fragmentDrawer.profileFreqAirline = Utils.findRequiredViewAsType(view, R.id.profileFreqAirline, "field 'profileFreqAirline'", TextView.class);
        fragmentDrawer.profileFreqNumber = Utils.findRequiredViewAsType(view, R.id.profileFreqNumber, "field 'profileFreqNumber'", TextView.class);
        fragmentDrawer.profileCardName = Utils.findRequiredViewAsType(view, R.id.profileCardName, "field 'profileCardName'", TextView.class);
        fragmentDrawer.profileCard = Utils.findRequiredViewAsType(view, R.id.profileCard, "field 'profileCard'", LinearLayout.class);
        fragmentDrawer.profileUserFFMiles = Utils.findRequiredViewAsType(view, R.id.profileUserFFMiles, "field 'profileUserFFMiles'", TextView.class);
        fragmentDrawer.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        FragmentDrawer fragmentDrawer = this.target;
        // Clearing target before the fields means a second call reaches the exception below
        // instead of nulling the fields again.
        if (fragmentDrawer != null) {
            this.target = null;
            // Nulling every bound field drops the fragment's references to the destroyed view
            // tree; any field added to the constructor needs a matching line here.
            fragmentDrawer.listView = null;
            fragmentDrawer.bottomPanel = null;
            fragmentDrawer.logoView = null;
            fragmentDrawer.userDetails = null;
            fragmentDrawer.milesLayout = null;
            fragmentDrawer.userFFTier = null;
            fragmentDrawer.userFFMiles = null;
            fragmentDrawer.userName = null;
            fragmentDrawer.loginText = null;
            fragmentDrawer.myProfileText = null;
            fragmentDrawer.milesSpinner = null;
            fragmentDrawer.profileFreqAirline = null;
            fragmentDrawer.profileFreqNumber = null;
            fragmentDrawer.profileCardName = null;
            fragmentDrawer.profileCard = null;
            fragmentDrawer.profileUserFFMiles = null;
            fragmentDrawer.progressBar = null;
            return;
        }
        // Calling unbind twice, or after the target was cleared, is treated as a programming
        // error.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
