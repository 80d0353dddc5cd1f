/*
 * Wraps the AMap SDK's TextureMapView without adding behaviour; each constructor hands its
 * arguments straight to the matching superclass constructor.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

public class AndroidMapView extends TextureMapView {

    public AndroidMapView(Context context) {
        super(context);
    }

    public AndroidMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AndroidMapView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Allows map options to be supplied in code instead of through layout attributes.
     */
    public AndroidMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }
}
