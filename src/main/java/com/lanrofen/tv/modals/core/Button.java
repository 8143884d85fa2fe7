/*
 * A parcelable modal button holding an id, a text resource id, a size, a color and whether
 * pressing it closes the modal. writeToParcel and CREATOR must stay in step: they write and read
 * the id, the text id, the size, the color and a 1/0 dismiss flag, in that order.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;

import com.lanrofen.tv.R;

public class Button extends Component {
    private int mId;
    private int mTextId;
    private Size mSize;
    private Color mColor;
    private boolean mDismissesModal;

    public enum Size {
        LARGE,
        SMALL
    }

    public enum Color {
        BLUE,
        WHITE
    }

    public Button(int id, int textId, Size size, Color color, boolean dismissesModal) {
        mId = id;
        mTextId = textId;
        mSize = size;
        mColor = color;
        mDismissesModal = dismissesModal;
    }

    /**
     * Passes the label resource id as both the button id and the text id, so getId and getTextId
     * return the same labelId.
     */
    public static Button create(int labelId, Size size, Color color, boolean dismissesModal) {
        return new Button(labelId, labelId, size, color, dismissesModal);
    }

    /**
     * Builds a large blue button labelled R.string.ok whose press dismisses the modal.
     */
    public static Button getSimpleOkButton() {
        return create(R.string.ok, Button.Size.LARGE, Button.Color.BLUE, true);
    }

    public static final android.os.Parcelable.Creator<Button> CREATOR = new android.os.Parcelable.Creator
            <Button>() {

        @Override
        public Button createFromParcel(Parcel in) {
            // Reads the fields in the exact order writeToParcel wrote them; the trailing int is 1
            // only for a dismissing button.
            return new Button(in.readInt(), in.readInt(), (Size)in.readSerializable(),
                    (Color)in.readSerializable(), in.readInt() == 1);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mTextId);
        dest.writeSerializable(mSize);
        dest.writeSerializable(mColor);
        dest.writeInt(mDismissesModal ? 1 : 0);
    }

    public int getTextId() {
        return mTextId;
    }

    public Size getSize() {
        return mSize;
    }

    public Color getColor() {
        return mColor;
    }

    public int getId() {
        return mId;
    }

    public boolean dismissesModal() {
        return mDismissesModal;
    }
}
