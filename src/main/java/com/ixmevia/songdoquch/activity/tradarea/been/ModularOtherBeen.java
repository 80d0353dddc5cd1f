/*
 * Parcelable holder with the same fields and parcel layout as ModularDragBeen: module name, id and
 * an order value, written and read in that sequence. CREATOR lets Android rebuild it from an
 * Intent or Bundle.
 */
package com.ixmevia.songdoquch.activity.tradarea.been;

import android.os.Parcel;
import android.os.Parcelable;

/****************************************************************************
 * Description:实体类、order 用来保存模块的顺序
 ****************************************************************************/
public class ModularOtherBeen implements Parcelable{
    public int order;
    public String modularName,modularId;

    public ModularOtherBeen() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modularName);
        dest.writeString(this.modularId);
        dest.writeInt(this.order);
    }

    /**
     * Reading order mirrors writeToParcel (name, id, order); a change on one side needs the same
     * change on the other, or the strings come back swapped.
     */
    public ModularOtherBeen(Parcel in) {
        this.modularName = in.readString();
        this.modularId = in.readString();
        this.order = in.readInt();
    }

    /**
     * Parcel-based Android code looks this static field up by name; renaming it breaks
     * unparcelling of this type.
     */
    public static final Creator<ModularOtherBeen> CREATOR = new Creator<ModularOtherBeen>() {
        @Override
        public ModularOtherBeen createFromParcel(Parcel source) {
            return new ModularOtherBeen(source);
        }

        @Override
        public ModularOtherBeen[] newArray(int size) {
            return new ModularOtherBeen[size];
        }
    };
}
