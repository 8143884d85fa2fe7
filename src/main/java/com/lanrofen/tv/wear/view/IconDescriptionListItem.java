/*
 * A wearable list row with a round icon and a name; the icon is scaled and faded and the name
 * shrunk when the row leaves the centre. The layout is inflated once, and the name's text size
 * measured after inflation becomes the centred size. The list's proximity callbacks then set
 * absolute scale, alpha and text size from that size. The name is single-line unless the
 * constructor that takes a flag asks otherwise.
 */
package com.lanrofen.tv.wear.view;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrofen.tv.R;

public class IconDescriptionListItem extends RelativeLayout implements WearableListView.OnCenterProximityListener {

    private float mNonCenterScale = .6f;
    private float mCenterScale = 1.0f;
    private float mNonCenterFontScale = .8f;
    private float mCenterFontSize;

    private ImageView mCircle;
    private TextView mName;

    public void setNonCenterScale(float value) {
        this.mNonCenterScale = value;
    }

    public void setCenterScale(float value) {
        this.mCenterScale = value;
    }

    public void setNonCenterFontScale(float value) {
        this.mNonCenterFontScale = value;
    }

    public ImageView getIcon() {
        return mCircle;
    }

    public TextView getName() {
        return mName;
    }

    public IconDescriptionListItem(Context context) {
        this(context, null);
        init(context);
    }

    /**
     * The chained constructor first runs init with single-line on; this call then replaces that
     * with the requested setting.
     */
    public IconDescriptionListItem(Context context, boolean singleLine) {
        this(context, null);
        init(context, singleLine);
    }

    public IconDescriptionListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public IconDescriptionListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        init(context, true);
    }
    private void init(Context context, boolean singleLine) {
        // Constructors chain and each one calls init, so this guard keeps the layout from being
        // inflated twice; the later calls only look up the children again.
        if (mName == null) {
            View.inflate(context, R.layout.icon_description_list_item, this);
        }
        mCircle = (ImageView) findViewById(R.id.circle);
        mName = (TextView) findViewById(R.id.name);
        mName.setSingleLine(singleLine);
        // Captured as the centred size, so a 24 px name becomes 0.8 × 24 = 19.2 px off centre.
        mCenterFontSize = mName.getTextSize();
    }

    @Override
    public void onCenterPosition(boolean animate) {
        mCircle.setScaleX(mCenterScale);
        mCircle.setScaleY(mCenterScale);
        mCircle.setAlpha(mCenterScale);

        // Pixel units match the pixel value that getTextSize returned.
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCenterFontSize);
        mName.setAlpha(mCenterScale);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        mCircle.setScaleX(mNonCenterScale);
        mCircle.setScaleY(mNonCenterScale);
        // Alpha follows the scale, so the defaults give 60% opacity off centre.
        mCircle.setAlpha(mNonCenterScale);

        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNonCenterFontScale * mCenterFontSize);
        mName.setAlpha(mNonCenterScale);
    }
}
