/*
 * Gives tap feedback by scaling a view to 85% over 100 ms and then back to full size over another
 * 100 ms.
 */
package app.util;

import android.view.View;

/**
 * Small animations that answer a tap.
 */
public class ViewEffects {

    /**
     * Shrinks the view a little and springs it back.
     */
    public static void pressEffect(View view) {
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100));
    }
}
