/*
 * Binds CustomCard's seven annotated views by looking each one up by id under a given root view
 * and storing it in the card's fields. Calling unbind nulls all of those fields again.
 */
package com.dalrotia.merci.app.home.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotia.merci.hf.R;

public class CustomCard_ViewBinding implements Unbinder {
    private CustomCard target;

    /**
     * Each lookup throws if its id is missing under the root or the view has the wrong type, so
     * the layout must contain all seven.
     */
    public CustomCard_ViewBinding(CustomCard target, View view) {
        this.target = target;

        // Assigning fields directly works only because the bound CustomCard fields are
        // package-private and this class shares their package.
        target.dealImageView = Utils.findRequiredViewAsType(view, R.id.dealImageView, "field 'dealImageView'", ImageView.class);
        target.cardTitle = Utils.findRequiredViewAsType(view, R.id.cardTitle, "field 'cardTitle'", TextView.class);
        target.dealTitle = Utils.findRequiredViewAsType(view, R.id.dealTitle, "field 'dealTitle'", TextView.class);
        target.dealDescription = Utils.findRequiredViewAsType(view, R.id.dealDescription, "field 'dealDescription'", TextView.class);
        target.dealActionText = Utils.findRequiredViewAsType(view, R.id.dealActionText, "field 'dealActionText'", TextView.class);
        target.dealCard = Utils.findRequiredViewAsType(view, R.id.dealCard, "field 'dealCard'", CardView.class);
        target.dismissActionText = Utils.findRequiredViewAsType(view, R.id.dismissActionText, "field 'dismissActionText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local variable so that this.target can be cleared first; after
        // that, a second unbind hits the null check and throws.
        CustomCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dealImageView = null;
        target.cardTitle = null;
        target.dealTitle = null;
        target.dealDescription = null;
        target.dealActionText = null;
        target.dealCard = null;
        target.dismissActionText = null;
    }
}
