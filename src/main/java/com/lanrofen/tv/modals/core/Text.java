/*
 * Describes a piece of modal text with its size, optional URL, link flags and gravity, and parcels
 * these six values in a fixed order that the CREATOR reads back. Constructors that omit a value
 * leave its default: booleans false, url null, and gravity not set by this class.
 */
package com.lanrofen.tv.modals.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 *     A text field that sits in a modal. The text inside the field can be linked
 * </p>
 */
public final class Text extends Component
{
    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>()
    {
        @Override public Text createFromParcel(Parcel in)
        {
            boolean containsLinks = false;
            String url = null;
            Component.Gravity gravity;
            boolean linksAreCaseSensitive = false;

            // read in the same order as writeToParcel writes
            String text = in.readString();
            // A null url was written as an empty string, so after a round trip getUrl returns an
            // empty string rather than null.
            url = in.readString();
            Size size = (Size)in.readSerializable();
            // Booleans travel as ints; 1 maps to true and any other value to false.
            containsLinks = (in.readInt() == 1);
            gravity = (Component.Gravity) in.readSerializable();

            linksAreCaseSensitive  = (in.readInt() == 1);

            return new Text(text, size, containsLinks, url, gravity,  linksAreCaseSensitive);
        }

        @Override public Text[] newArray(int size)
        {
            return new Text[size];
        }
    };

    public enum Size
    {
        LARGE, SMALL
    }

    private String mText;
    private String mUrl;
    private Size mSize;
    private boolean mContainsLinks;
    private boolean mLinksAreCaseSensitive;

    /**
     * Only this constructor picks a size itself, defaulting to SMALL; the link flags start false
     * and url null.
     */
    public Text(String text)
    {
        mText = text;
        mSize = Size.SMALL;
    }

    public Text(String text, Size size)
    {
        mText = text;
        mSize = size;
    }

    public Text(String text, Size size, boolean containsLinks)
    {
        mText = text;
        mSize = size;
        mContainsLinks = containsLinks;
    }

    public Text(String text, Size size, boolean containsLinks, String url)
    {
        mText = text;
        mUrl = url;
        mSize = size;
        mContainsLinks = containsLinks;
    }

    /**
     * Leaves mLinksAreCaseSensitive false; the six-argument form is the only one that sets it.
     */
    public Text(String text, Size size, boolean containsLinks, String url, Gravity gravity) {
        mText = text;
        mUrl = url;
        mSize = size;
        mContainsLinks = containsLinks;
        mGravity = gravity;
    }

    public Text(String text, Size size, boolean containsLinks, String url, Gravity gravity, boolean linksAreCaseSensitive) {
        mText = text;
        mUrl = url;
        mSize = size;
        mContainsLinks = containsLinks;
        mGravity = gravity;
        mLinksAreCaseSensitive = linksAreCaseSensitive;
    }

    /**
     * Order here must match createFromParcel exactly, since Parcel reads are positional; a new
     * field has to be appended on both sides.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mText);
        dest.writeString(mUrl == null? "" : mUrl);
        dest.writeSerializable(mSize);
        dest.writeInt(mContainsLinks ? 1 : 0);
        dest.writeSerializable(mGravity);
        dest.writeInt(mLinksAreCaseSensitive ? 1 : 0);
    }

    public String getText()
    {
        return mText;
    }

    public Size getSize()
    {
        return mSize;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public boolean containsLinks()
    {
        return mContainsLinks;
    }

    public boolean getLinksAreCaseSensitive() {
        return mLinksAreCaseSensitive;
    }
}
