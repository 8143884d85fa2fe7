/*
 * Holds a modal title's text and severity and carries them across a Parcel, writing the text then
 * the severity and reading them back in that same order.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 *     Represents a title in a modal
 * </p>
 */
public final class ModalTitle extends Component
{
    /**
     * Rebuilds a title by reading the string before the serialized Severity, mirroring
     * writeToParcel; swapping either order breaks unparceling.
     */
    public static final Parcelable.Creator<ModalTitle> CREATOR = new Parcelable.Creator<ModalTitle>()
    {
        @Override public ModalTitle createFromParcel(Parcel in)
        {
            // This is where I pull my field(s) out of the parcel
            return new ModalTitle(in.readString(), (Severity) in.readSerializable());
        }

        @Override public ModalTitle[] newArray(int size)
        {
            return new ModalTitle[size];
        }
    };

    public enum Severity
    {
        ERROR, WARNING, INFO;
    }

    private String mText;
    private Severity mSeverity;

    public ModalTitle(String text, Severity severity)
    {
        mText = text;
        mSeverity = severity;
    }

    /**
     * Severity goes in as a Serializable, so a null severity comes back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mText);
        dest.writeSerializable(mSeverity);
    }

    public String getText()
    {
        return mText;
    }

    public Severity getSeverity()
    {
        return mSeverity;
    }
}
