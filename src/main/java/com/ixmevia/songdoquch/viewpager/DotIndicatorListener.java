/*
 * Keeps a row of dot images in step with the selected ViewPager page. Each selection swaps
 * background resources so only the matching dot shows the selected drawable.
 */
package com.ixmevia.songdoquch.viewpager;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

public class DotIndicatorListener implements ViewPager.OnPageChangeListener {

    private ImageView[] indicators;
    private int count;
    private int position;
    private int selectedResId;
    private int unselectedResId;

    public DotIndicatorListener(int unselectedResId, int selectedResId) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
    }

    public void setIndicators(int count, ImageView[] indicators) {
        this.count = count;
        this.indicators = indicators;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        updateIndicators(position);
    }

    public int getPosition() {
        return position;
    }

    private void updateIndicators(int position) {
        // The modulo lets adapters with more pages than dots reuse the dots; count 4 and position
        // 9 selects dot 1. setIndicators must set a non-zero count before any selection, or this
        // divides by zero.
        final int selectedPosition = position % this.count;
        for (int i = 0; i < indicators.length; i++) {
            if (selectedPosition != i) {
                indicators[i].setBackgroundResource(this.unselectedResId);
            } else {
                indicators[i].setBackgroundResource(this.selectedResId);
            }
        }
    }
}
