/*
 * A wearable list row that shows a logo, title, subtitle and network name, and shrinks and fades
 * them when the row leaves the centre of the list. The layout is inflated once in the constructor,
 * and the text sizes it defines are remembered as the centred sizes. The list then calls
 * onCenterPosition or onNonCenterPosition as the row moves. Each call sets absolute values from
 * those remembered sizes, so repeated calls never compound. Adapters fill the children through the
 * getters.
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

public class FavoriteListItem extends RelativeLayout implements WearableListView.OnCenterProximityListener {

    /**
     * Off centre, this value is used for both scale and alpha; off-centre font sizes are the
     * centred size times mNonCenterFontScale.
     */
    private float mNonCenterScale = .6f;
    private float mCenterScale = 1.0f;
    private float mNonCenterFontScale = .8f;
    private float mCenterTitleFontSize;
    private float mCenterSubtitleFontSize;

    private ImageView mLogo;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mNetworkName;

    /**
     * The setters change nothing on screen until the next proximity callback.
     */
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
        return mLogo;
    }
    public TextView getTitle() {
        return mTitle;
    }
    public TextView getSubtitle() {
        return mSubtitle;
    }

    public TextView getNetworkName(){ return mNetworkName; }

    public FavoriteListItem(Context context) {
        this(context, null);
    }

    public FavoriteListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view itself, so the ids below are looked up among this
        // row's own children.
        View.inflate(context, R.layout.favorites_list_item, this);
        mLogo = (ImageView) findViewById(R.id.logo);
        mTitle = (TextView) findViewById(R.id.title);
        mSubtitle = (TextView) findViewById(R.id.subtitle);
        mNetworkName = (TextView) findViewById(R.id.network_name);
        // Remember the layout's text sizes as the centered sizes
        mCenterTitleFontSize = mTitle.getTextSize();
        mCenterSubtitleFontSize = mSubtitle.getTextSize();
    }

    @Override
    public void onCenterPosition(boolean animate) {
        mLogo.setScaleX(mCenterScale);
        mLogo.setScaleY(mCenterScale);
        mLogo.setAlpha(mCenterScale);

        // Pixel units are used because getTextSize returned pixels; the default scaled unit would
        // enlarge the text again on dense screens.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCenterTitleFontSize);
        mTitle.setAlpha(mCenterScale);

        mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCenterSubtitleFontSize);
        mSubtitle.setAlpha(mCenterScale);

        // The network name has no size of its own and shares the subtitle's centred size.
        mNetworkName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCenterSubtitleFontSize);
        mNetworkName.setAlpha(mCenterScale);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        mLogo.setScaleX(mNonCenterScale);
        mLogo.setScaleY(mNonCenterScale);
        // Alpha reuses the scale value, so with the defaults an off-centre row is 60% opaque.
        mLogo.setAlpha(mNonCenterScale);

        // For example, a 20 px title becomes 0.8 × 20 = 16 px off centre and returns to 20 px when
        // centred.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNonCenterFontScale * mCenterTitleFontSize);
        mTitle.setAlpha(mNonCenterScale);

        mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNonCenterFontScale * mCenterSubtitleFontSize);
        mSubtitle.setAlpha(mNonCenterScale);

        mNetworkName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNonCenterFontScale * mCenterSubtitleFontSize);
        mNetworkName.setAlpha(mNonCenterScale);
    }
}
