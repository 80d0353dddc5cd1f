/*
 * Scroller whose scroll durations are multiplied by an adjustable factor, used to slow or speed
 * page animations.
 */
package com.ixmevia.songdoquch.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private double durationFactor = 1.0d;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to an int; 250 ms with factor 10 becomes 2500 ms.
        super.startScroll(startX, startY, dx, dy, (int) (((double) duration) * this.durationFactor));
    }
}
