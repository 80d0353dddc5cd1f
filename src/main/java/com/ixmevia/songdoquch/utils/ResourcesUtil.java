/*
 * Looks up resources of the app's own package by name at run time through Resources.getIdentifier,
 * returning a fixed fallback instead of throwing when a name is empty or unknown. Each instance
 * holds the application context, and getInstance builds a new instance on every call. Named
 * getters such as getTitleTextSize just pass fixed names to get_dimen_size or getDrawable.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ResourcesUtil {

    /**
     * Application context taken from the constructor's argument, so an instance does not hold on
     * to an Activity.
     */
    Context mContext;

    public static ResourcesUtil getInstance(Context context) {
        return new ResourcesUtil(context);
    }

    public ResourcesUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Looks up a dimen named common_dp_ followed by the number, e.g. common_dp_16. If none exists
     * it converts the dp value itself, so 16 at density 2.0 gives 32.0 pixels.
     */
    public float get_dimen_dp(int n_dp_value) {
        Resources res = mContext.getResources();
        int n_resid = res.getIdentifier(mContext.getPackageName() + ":dimen/common_dp_" + String.valueOf(n_dp_value), null, null);
        if (n_resid == 0) {
            return n_dp_value * mContext.getResources().getDisplayMetrics().density;
        }
        return res.getDimension(n_resid);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 32.4 becomes 32
     * and 32.6 becomes 33.
     */
    public int get_dimen_dp_int(int n_dp_value) {
        return (int) (get_dimen_dp(n_dp_value) + 0.5f);
    }

    /**
     * Returns 0 both for an empty name and for a missing dimen, so callers cannot tell either case
     * apart from a real zero size.
     */
    public float get_dimen_size(String sz_dimen_name) {
        if (TextUtils.isEmpty(sz_dimen_name)) {
            return 0;
        }
        Resources res = mContext.getResources();
        int n_resid = res.getIdentifier(mContext.getPackageName() + ":dimen/" + sz_dimen_name, null, null);
        if (n_resid == 0) {
            return 0;
        }
        return res.getDimension(n_resid);
    }

    public float getTitleTextSize(){
        return get_dimen_size("title_textsize");
    }

    public float getMediumTextSize(){
        return get_dimen_size("medium_textsize");
    }

    public float getSmallTextSize(){
        return get_dimen_size("small_textsize");
    }

    public float getSmallerTextSize(){
        return get_dimen_size("smaller_textsize");
    }

    /**
     * Returns 0, the transparent colour int, for an empty or unknown name.
     */
    public int getColor(String sz_color_name) {
        if (TextUtils.isEmpty(sz_color_name)) {
            return 0;
        }
        Resources res = mContext.getResources();
        int n_res_id = res.getIdentifier(mContext.getPackageName() + ":color/" + sz_color_name, null, null);
        if (n_res_id == 0) {
            return 0;
        }
        return res.getColor(n_res_id);
    }

    /**
     * Falls back to a state list holding the single colour 0, never to null.
     */
    public ColorStateList getColorStateList(String sz_color_name) {
        if (TextUtils.isEmpty(sz_color_name)) {
            return ColorStateList.valueOf(0);
        }
        Resources res = mContext.getResources();
        int n_res_id = res.getIdentifier(mContext.getPackageName() + ":color/" + sz_color_name, null, null);
        if (n_res_id == 0) {
            return ColorStateList.valueOf(0);
        }
        return res.getColorStateList(n_res_id);
    }

    /**
     * An empty name gives -1, but an unknown name gives 0, the value getIdentifier uses for not
     * found.
     */
    public int getStyle(String sz_style_name) {
        if (TextUtils.isEmpty(sz_style_name)) {
            return -1;
        }
        return mContext.getResources().getIdentifier(mContext.getPackageName() + ":style/" + sz_style_name, null, null);
    }

    /**
     * Same -1 and 0 results as getStyle, for anim resources.
     */
    public int getAnim(String sz_anim_name) {
        if (TextUtils.isEmpty(sz_anim_name)) {
            return -1;
        }
        return mContext.getResources().getIdentifier(mContext.getPackageName() + ":anim/" + sz_anim_name, null, null);
    }

    /**
     * Returns null for an empty or unknown name, so the two default getters below return null when
     * their drawables are absent.
     */
    public Drawable getDrawable(String sz_drawable_name) {
        if (TextUtils.isEmpty(sz_drawable_name)) {
            return null;
        }
        Resources res = mContext.getResources();
        int n_res_id = res.getIdentifier(mContext.getPackageName() + ":drawable/" + sz_drawable_name, null, null);
        if (n_res_id == 0) {
            return null;
        }
        return res.getDrawable(n_res_id);
    }

    public Drawable getDefaultHeadDrawable() {
        return getDrawable("growth_default_head");
    }

    public Drawable getDefaultImgDrawable() {
        return getDrawable("defaultimg");
    }
}
