/*
 * Starts a fade-out animation loaded through the app's global context and marks the view INVISIBLE
 * right away; a view that is already invisible is left untouched.
 */
package theme.drumdestroyer.emperial.launcher.util;

import android.view.View;
import android.view.animation.AnimationUtils;

import theme.drumdestroyer.emperial.launcher.ThemeApp;

public final class ViewFadeHelper {

    public static void fadeOutAndHide(View view) {
        if (view.getVisibility() == View.INVISIBLE) return;

        view.startAnimation(AnimationUtils.loadAnimation(ThemeApp.getContext(), android.R.anim.fade_out));
        view.setVisibility(View.INVISIBLE);
        view.requestLayout();
    }
}
