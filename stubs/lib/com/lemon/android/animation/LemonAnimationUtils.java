/*
 * Stand-in for com.lemon.android.animation, which no registry serves: only the members this app calls.
 */
package com.lemon.android.animation;

import android.view.View;

public class LemonAnimationUtils {

    public interface DoingAnimationListener {
        void onDoingAnimationEnd();
    }

    /**
     * Shrinks the clicked view a little and back, then tells the listener.
     */
    public static void doingClickAnimation(final View view, final DoingAnimationListener listener) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDoingAnimationEnd();
                        }
                    }
                });
            }
        });
    }
}
