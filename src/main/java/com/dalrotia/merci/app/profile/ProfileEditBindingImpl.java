package com.dalrotia.merci.app.profile;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalrotia.merci.hf.R;

public class ProfileEditBindingImpl extends ProfileEditBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Maps view ids to their index in the bindings array
    static {
        // Indices 0 and 1 are absent here because the root toolbar layout and the flipper are
        // tagged views that mapBindings places at 0 and 1 itself.
        sViewsWithIds.put(R.id.profile_toolbar, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.editTitle, 4);
        sViewsWithIds.put(R.id.edit_profile_done, 5);
        sViewsWithIds.put(R.id.previous, 6);
        sViewsWithIds.put(R.id.next, 7);
    }

    private long mDirtyFlags = -1;

    public ProfileEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 8 must cover the highest index used, 7 for Next; adding a view needs
        // both a new entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts rely on the index map above, e.g. slot 7 holds Next and slot 0 the root
        // LinearLayout; changing an index there without changing it here gives the wrong view or a
        // ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[6], (ImageView) bindings[3], (ImageView) bindings[5], (TextView) bindings[4], (LinearLayout) bindings[0], (Toolbar) bindings[2], (ViewFlipper) bindings[1]);
        // The tags that mapBindings used to find these two views are cleared once they are bound.
        this.edit_toolbar.setTag(null);
        this.viewFlipper.setTag(null);
        setRootTag(root);
        // Starts fully dirty so the first pending pass runs executeBindings() once.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind
    public void invalidateAll() {
        synchronized (this) {
            // One flag bit is enough, since the layout has no variables to track separately.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Reports whether any bindings are still dirty
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the initial -1.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Clears the dirty flags; this layout has no bound expressions
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The old flags are read and then discarded, because there is no expression that would
            // use them.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
