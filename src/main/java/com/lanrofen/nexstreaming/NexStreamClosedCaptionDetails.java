/*
 * Holds a viewer's closed-caption style choices in the app's own enum types and hands them to the
 * player engine as NexClosedCaption types. Colors are stored as app enums and translated on each
 * read by a chain of equality checks. The three opacities are taken as percentages 0–100 by the
 * setters, stored on a 0–255 scale, and read back either raw or, through the UI getters, as
 * percentages again. Every field starts null or 0, so a getter that dereferences an unset field
 * throws.
 */
package com.lanrofen.nexstreaming;

import com.lanrofen.widget.video.ClosedCaptioningCharacterEdgeAttribute;
import com.lanrofen.widget.video.ClosedCaptioningColor;
import com.lanrofen.widget.video.ClosedCaptioningSize;
import com.lanrofen.widget.video.CustomTypeface;
import com.nexstreaming.nexplayerengine.NexClosedCaption;

public class NexStreamClosedCaptionDetails
{
    /**
     * The opacities below are stored on the 0–255 scale produced by convertTo255, not as the
     * percentage passed to the setter.
     */
    private int mCloseCaptioningOpacity;
    private int mWindowOpacity;
    private ClosedCaptioningColor mCloseCaptioningBackgroundColor;
    private ClosedCaptioningColor mCloseCaptioningColor;
    private ClosedCaptioningSize mCloseCaptioningSize;
    private ClosedCaptioningCharacterEdgeAttribute mClosedCaptioningEdgeAttribute;
    private ClosedCaptioningColor mWindowColor;
    private CustomTypeface mCustomTypeface;
    private int mClosedCaptioningBackgroundOpacity;

    public int getClosedCaptioningFontSize()
    {
        // Throws NullPointerException if setCloseCaptioningSize has not been called, since the
        // size field starts null.
        return mCloseCaptioningSize.getValue();
    }

    public NexClosedCaption.CaptionColor getCloseCaptioningColor()
    {
        return getNexStreamCaptionColorConverter(mCloseCaptioningColor);
    }

    public NexClosedCaption.CaptionColor getCloseCaptioningBackgroundColor()
    {
        return getNexStreamCaptionColorConverter(mCloseCaptioningBackgroundColor);
    }

    /**
     * Maps each of the eight app colors to the engine color of the same name; any other value
     * gives null, and a null argument throws NullPointerException from equals. The text,
     * background and window color getters all go through here.
     */
    private NexClosedCaption.CaptionColor getNexStreamCaptionColorConverter(ClosedCaptioningColor captionColorIn) {
        NexClosedCaption.CaptionColor ccColor;
        if (captionColorIn.equals(ClosedCaptioningColor.GREEN))
            ccColor = NexClosedCaption.CaptionColor.GREEN;
        else if (captionColorIn.equals(ClosedCaptioningColor.BLUE))
            ccColor = NexClosedCaption.CaptionColor.BLUE;
        else if (captionColorIn.equals(ClosedCaptioningColor.CYAN))
            ccColor = NexClosedCaption.CaptionColor.CYAN;
        else if (captionColorIn.equals(ClosedCaptioningColor.RED))
            ccColor = NexClosedCaption.CaptionColor.RED;
        else if (captionColorIn.equals(ClosedCaptioningColor.YELLOW))
            ccColor = NexClosedCaption.CaptionColor.YELLOW;
        else if (captionColorIn.equals(ClosedCaptioningColor.MAGENTA))
            ccColor = NexClosedCaption.CaptionColor.MAGENTA;
        else if (captionColorIn.equals(ClosedCaptioningColor.BLACK))
            ccColor = NexClosedCaption.CaptionColor.BLACK;
        else if (captionColorIn.equals(ClosedCaptioningColor.WHITE))
            ccColor = NexClosedCaption.CaptionColor.WHITE;
        else
            ccColor = null;
        return ccColor;
    }

    public ClosedCaptioningCharacterEdgeAttribute getClosedCaptioningEdgeAttribute()
    {
        return mClosedCaptioningEdgeAttribute;
    }

    public int getWindowOpacity()
    {
        return mWindowOpacity;
    }

    public int getCloseCaptioningOpacity()
    {
        return mCloseCaptioningOpacity;
    }

    public int getClosedCaptioningBackgroundOpacity()
    {
        // Returns the stored 0–255 value; getCcBackgroundOpacityUI gives the same setting as a
        // percentage.
        return mClosedCaptioningBackgroundOpacity;
    }

    public int getCcBackgroundOpacityUI() {
        // Converting back truncates, so a round trip can lose one: setting 50 stores 127, and this
        // returns 49.
        return convertFrom255(mClosedCaptioningBackgroundOpacity);
    }

    public int getCcOpacityUI() {
        return convertFrom255(mCloseCaptioningOpacity);
    }

    public int getCcWindowOpacityUI() {
        return convertFrom255(mWindowOpacity);
    }
    public NexClosedCaption.CaptionColor getWindowColor()
    {
        return getNexStreamCaptionColorConverter(mWindowColor);
    }

    public CustomTypeface getTypeface()
    {
        return mCustomTypeface;
    }

    public void setCloseCaptioningColor(ClosedCaptioningColor closeCaptioningColor)
    {
        this.mCloseCaptioningColor = closeCaptioningColor;
    }

    public void setCloseCaptioningSize(ClosedCaptioningSize closeCaptioningSize)
    {
        this.mCloseCaptioningSize = closeCaptioningSize;
    }

    public void setCloseCaptioningBackgroundColor(ClosedCaptioningColor closeCaptioningBackgroundColor)
    {
        this.mCloseCaptioningBackgroundColor = closeCaptioningBackgroundColor;
    }

    public void setClosedCaptioningEdgeAttribute(ClosedCaptioningCharacterEdgeAttribute closedCaptioningEdgeAttribute)
    {
        this.mClosedCaptioningEdgeAttribute = closedCaptioningEdgeAttribute;
    }

    public void setWindowColor(ClosedCaptioningColor windowColor)
    {
        this.mWindowColor = windowColor;
    }

    public void setTypeface(CustomTypeface customTypeface)
    {
        this.mCustomTypeface = customTypeface;
    }

    public void setWindowOpacity(int windowOpacity) {
        // Values outside 0–100 throw IllegalArgumentException before the field is assigned, so a
        // rejected value leaves the old opacity in place.
        this.mWindowOpacity = convertTo255(windowOpacity);
    }

    public void setCloseCaptioningOpacity(int closeCaptioningOpacity) {
        this.mCloseCaptioningOpacity = convertTo255(closeCaptioningOpacity);
    }

    public void setClosedCaptioningBackgroundOpacity(int closedCaptioningBackgroundOpacity) {
        this.mClosedCaptioningBackgroundOpacity = convertTo255(closedCaptioningBackgroundOpacity);
    }

    /**
     * The reverse of getNexStreamCaptionColorConverter for the same eight colors; an engine color
     * outside that set gives null, and a null argument throws NullPointerException.
     */
    public ClosedCaptioningColor getCaptionColorConverter(NexClosedCaption.CaptionColor captionColorIn) {
        ClosedCaptioningColor ccColor;
        if (captionColorIn.equals(NexClosedCaption.CaptionColor.GREEN))
            ccColor = ClosedCaptioningColor.GREEN;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.BLUE))
            ccColor = ClosedCaptioningColor.BLUE;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.CYAN))
            ccColor = ClosedCaptioningColor.CYAN;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.RED))
            ccColor = ClosedCaptioningColor.RED;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.YELLOW))
            ccColor = ClosedCaptioningColor.YELLOW;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.MAGENTA))
            ccColor = ClosedCaptioningColor.MAGENTA;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.BLACK))
            ccColor = ClosedCaptioningColor.BLACK;
        else if (captionColorIn.equals(NexClosedCaption.CaptionColor.WHITE))
            ccColor = ClosedCaptioningColor.WHITE;
        else
            ccColor = null;
        return ccColor;
    }

    // takes a int value between 0 and 100 and converts it to a value between 0 and 255 (in a scaled relationship)
    private int convertTo255(int valueIn) {
        if (valueIn < 0 || valueIn > 100) {
            throw new IllegalArgumentException("Value must be between 0 - 100");
        }
        // For 50, 255 × 0.5 = 127.5, and the cast truncates it to 127; 0 gives 0 and 100 gives
        // 255.
        return (int)(255.0f*(valueIn/100f));
    }

    // takes a int value between 0 and 255 and converts it to a value between 0 and 100 (in a scaled relationship)
    private int convertFrom255(int valueIn) {
        if (valueIn < 0 || valueIn > 255) {
            throw new IllegalArgumentException("Value must be between 0 - 255");
        }
        // For 127, 100 × 127 / 255 ≈ 49.8, truncated to 49; the multiplication is done first in
        // float, so 255 maps exactly to 100.
        return (int)(100.0f*valueIn/255f);
    }
}
