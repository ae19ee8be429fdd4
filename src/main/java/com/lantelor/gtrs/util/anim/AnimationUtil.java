/*
 * Builds 300 ms vertical slides for a view: in from one own-height below its place, or down out by
 * its own height.
 */
package com.lantelor.gtrs.util.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a panel in from the bottom edge, or out to it.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    public static TranslateAnimation moveToViewLocation() {
        return translateY(1.0f, 0.0f);
    }

    public static TranslateAnimation moveToViewBottom() {
        return translateY(0.0f, 1.0f);
    }

    /**
     * RELATIVE_TO_SELF makes 1.0 mean the view's own height, so the distance fits any panel size.
     */
    private static TranslateAnimation translateY(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
