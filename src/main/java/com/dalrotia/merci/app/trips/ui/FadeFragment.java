package com.dalrotia.merci.app.trips.ui;

import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Keeps the child fragment on screen while its parent fragment is being removed, instead of
 * letting it vanish straight away.
 */
public class FadeFragment extends Fragment {
    // Keeps the fragment fully visible while it is removed together with its parent
    private static final Animation fadeAnimation = new AlphaAnimation(1f, 1f) ;
    static {
        fadeAnimation.setDuration(500);
    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // getParentFragment() is the parent fragment. Only exits of nested fragments get the hold animation.
        if (!enter && getParentFragment() != null){
            return fadeAnimation;
        }
        else{
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }
}
