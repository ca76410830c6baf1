/*
 * Supplies empty bodies for the start, end and repeat callbacks, so a subclass or anonymous
 * listener overrides only the callbacks it reacts to.
 */
package com.zalvelio.www.livingsence.adapter;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, so that a listener overrides only what it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
