/*
 * Trade-area banner with two roles: as a DataSupport subclass LitePal stores and reloads it, and
 * as a Parcelable it travels in an Intent. image, name and url cross the parcel in that order, and
 * CREATOR rebuilds an instance through the protected Parcel constructor.
 */
package com.ixmevia.songdoquch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 商圈轮播图。Cached through LitePal and passed to ShModularActivity as a Parcelable.
 */
public class ShBannerBean extends DataSupport implements Parcelable {

    private String image; // 图片
    private String name; // 标题
    private String url; // 链接

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this explicit
     * constructor is what keeps plain construction possible.
     */
    public ShBannerBean() {
    }

    /**
     * Reads follow writeToParcel's order image, name, url; a mismatch would swap values between
     * fields.
     */
    protected ShBannerBean(Parcel in) {
        image = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShBannerBean> CREATOR = new Creator<ShBannerBean>() {
        @Override
        public ShBannerBean createFromParcel(Parcel in) {
            return new ShBannerBean(in);
        }

        @Override
        public ShBannerBean[] newArray(int size) {
            return new ShBannerBean[size];
        }
    };
}
