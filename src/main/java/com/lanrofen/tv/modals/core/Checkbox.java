/*
 * A parcelable checkbox with an id, a text label and an optional gravity kept in Component;
 * writeToParcel writes the id, the label and the gravity, and CREATOR reads them back in that
 * order.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;

public final class Checkbox extends Component {
    private int mId;
    private String mLabel;

    /**
     * Leaves the gravity null, and that null is still written to the parcel and read back.
     */
    public Checkbox(int id, String label) {
        mId = id;
        mLabel = label;
    }

    public Checkbox(int id, String label, Gravity gravity) {
        this(id, label);
        mGravity = gravity;
    }

    public static final android.os.Parcelable.Creator<Checkbox> CREATOR = new android.os.Parcelable
            .Creator<Checkbox>() {

        @Override
        public Checkbox createFromParcel(Parcel in) {
            // Always rebuilds through the three-argument constructor, so the gravity read from the
            // parcel is restored.
            return new Checkbox(in.readInt(), in.readString(), (Gravity)in.readSerializable());
        }

        @Override
        public Checkbox[] newArray(int size) {
            return new Checkbox[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mLabel);
        dest.writeSerializable(mGravity);
    }

    public int getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

}
