/*
 * Starts at construction: a 500 ms animator runs from 0 to 1 and hands each frame to
 * AnimatorUpdateDispatcher with kind 1 and this host.
 */
package app.daldaria.android;

import android.animation.ValueAnimator;
import android.view.View;

public class FadeAnimationHost {
    public final View fadingView;

    public FadeAnimationHost(View fadingView) {
        this.fadingView = fadingView;
        ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        fade.addUpdateListener(new AnimatorUpdateDispatcher(1, this));
        fade.start();
    }
}
