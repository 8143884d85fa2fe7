/*
 * A parcelable text input with an id, a hint string, an input type and an optional gravity.
 * writeToParcel writes the id, the hint, the type's number and the gravity, and CREATOR reads them
 * back in that order.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class EditableText extends Component {
    private int mId;
    private String mHint;
    private EditableTextType mEditableTextTpe;

    public enum EditableTextType {
        DEFAULT(0),
        PASSWORD(1),
        NUMERIC(2);

        /**
         * This is the number written to the parcel. Decoding indexes values() with it, so it must
         * equal the constant's declaration position (DEFAULT 0, PASSWORD 1, NUMERIC 2).
         */
        private int mValue;

        EditableTextType(int value) {
            mValue = value;
        }
    }

    public EditableText(int id, String hint, EditableTextType editableTextTpe) {
        mId = id;
        mHint = hint;
        mEditableTextTpe = editableTextTpe;
    }

    public EditableText(int id, String hint, EditableTextType editableTextTpe, Gravity gravity) {
        this(id, hint, editableTextTpe);
        mGravity = gravity;
    }

    public static final Parcelable.Creator<EditableText> CREATOR = new Parcelable.Creator<EditableText>() {
        @Override
        public EditableText createFromParcel(Parcel in) {
            // The stored number picks the enum constant by position: NUMERIC writes 2, and
            // values()[2] is NUMERIC again. A number outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return new EditableText(in.readInt(), in.readString(),
                    EditableTextType.values()[in.readInt()], (Gravity)in.readSerializable());
        }

        @Override
        public EditableText[] newArray(int size) {
            return new EditableText[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mHint);
        dest.writeInt(mEditableTextTpe.mValue);
        dest.writeSerializable(mGravity);
    }

    public int getId() {
        return mId;
    }

    public String getHint() {
        return mHint;
    }

    public EditableTextType getEditableTextType() {
        return mEditableTextTpe;
    }

}
