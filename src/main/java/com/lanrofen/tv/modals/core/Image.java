/*
 * A parcelable image with a resource id, a gravity and a flag stored as an int 1 or 0. The flag is
 * passed in as addSpacingBelow and read back through isAtTopOfSection.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Image extends Component {
    private int mId;
    private int mIsAtTopOfSection;


    public Image(int id, Gravity gravity, boolean addSpacingBelow) {
        mId = id;
        mGravity = gravity;
        // Kept as 1 or 0, the same form that writeToParcel writes and that createFromParcel
        // compares against 1.
        mIsAtTopOfSection = (addSpacingBelow) ? 1 : 0;
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readInt(), (Gravity)in.readSerializable(), in.readInt() == 1);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeSerializable(mGravity);
        dest.writeInt(mIsAtTopOfSection);
    }

    public int getId() {
        return mId;
    }

    public boolean isAtTopOfSection() {
        return mIsAtTopOfSection == 1;
    }

}
