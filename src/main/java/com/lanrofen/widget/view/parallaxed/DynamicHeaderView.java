package com.lanrofen.widget.view.parallaxed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.lanrofen.widget.R;
import com.lanrofen.widget.font.CustomFontTextView;

/**
 * Custom view with a scrolling header image whose data container holds the added content.
 */
public class DynamicHeaderView extends LinearLayout {
    /**
     * Divisor for the scroll threshold at which the action bar shows the header text.
     */
    public static final double SHOW_TEXT_ON_ACTION_BAR = 1.75;
    private static final String LOG_TAG = DynamicHeaderView.class.getSimpleName();

    /**
     * Scroll view that will handle the scrolling
     */
    private HeaderScrollView mScrollView;

    /**
     * Header image {@link ImageView} that is put at the very top of the view
     */
    private ImageView mHeaderImageView;

    private Context mContext;

    /**
     * Header image {@link Drawable} that is placed until the real {@link Bitmap} is downloaded
     */
    private Drawable mPlaceholder;

    /**
     * {@link LinearLayout} where the children of this view will be added
     */
    private LinearLayout mDataContainer;

    private ActionBar mActionBar;

    private String mDefaultHeaderText = "";
    private String mHeaderText;

    public HeaderScrollView getScrollView() {
        return mScrollView;
    }

    public ImageView getHeaderImageView() {
        return mHeaderImageView;
    }

    public LinearLayout getDataContainer() {
        return mDataContainer;
    }

    public DynamicHeaderView(Context context) {
        this(context, null);
    }

    public DynamicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);

    }

    /**
     * Initializes the UI components and assigns a scroll listener
     * 
     * @param context Context that is needed to inflate the {@link View}
     * @param attrs {@link AttributeSet}
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The context must be an Activity with an action bar. The cast fails for other contexts,
        // and the scroll listener uses mActionBar without a null check.
        mActionBar = ((Activity) mContext).getActionBar();

        // load custom tags from the attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DynamicHeaderView, 0, 0);
        mHeaderText = a.getString(R.styleable.DynamicHeaderView_header_text);
        mPlaceholder = a.getDrawable(R.styleable.DynamicHeaderView_header_image);
        // Attribute values are read before recycle, because the TypedArray must not be used after
        // it is recycled.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout is added to this view and the returned view is this.
        final View view = inflater.inflate(R.layout.header_scroll_view, this, true);

        mScrollView = (HeaderScrollView) view.findViewById(R.id.header_container);

    	final CustomFontTextView headerTextView = (CustomFontTextView) mScrollView.findViewById(R.id.header_text);
        headerTextView.setText(mHeaderText);

        mHeaderImageView = (ImageView) mScrollView.findViewById(R.id.header_image);
        mHeaderImageView.setImageDrawable(mPlaceholder);

        mDataContainer = (LinearLayout) mScrollView.findViewById(R.id.data_container);

        // This must run after mScrollView is assigned, because the listener is installed on it.
        setOnScrollChangedListener();

    }

    /**
     * Add listener for changes in the scroll position
     */
    private void setOnScrollChangedListener() {
        // initialize the action bar with a transparent background
        final Drawable actionBarBackgroundDrawable = mContext.getResources().getDrawable(
                R.drawable.ab_background);
        // The bar starts fully transparent. The listener later changes the alpha of this same
        // drawable instance.
        actionBarBackgroundDrawable.setAlpha(0);
        mActionBar.setBackgroundDrawable(actionBarBackgroundDrawable);

        setOnScrollChangedListener(new HeaderScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(final ScrollView who, final int l, final int t,
                    final int oldl, final int oldt) {
                // t is the y-axis value of the scroll position
                final int headerHeight = mHeaderImageView.getHeight() - mActionBar.getHeight();

                // t is clamped to [0, headerHeight]. Example: image 600, bar 100 gives
                // headerHeight 500; scrolling 250 gives ratio 0.5 and alpha 127.
                final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
                final int newAlpha = (int) (ratio * 255);
                actionBarBackgroundDrawable.setAlpha(newAlpha);

				final HeaderScrollView scrollView = (HeaderScrollView) findViewById(R.id.header_container);
				// With headerHeight 500, the title appears once scrollY passes 500 / 1.75 ≈ 285.7.
				final float y = scrollView.getScrollY();

				//ActionBar needs to display title if you pass a specific point
				if (y > (headerHeight / SHOW_TEXT_ON_ACTION_BAR))
				{
					mActionBar.setTitle(mHeaderText);
				} else {//If you are on top display default header string
					// Below the threshold, the title reverts to getDefaultActionBarTitle().
					mActionBar.setTitle(getDefaultActionBarTitle());
				}
            }
        });

    }

    public String getDefaultActionBarTitle() {
        return mDefaultHeaderText;
    }

    public void setOnScrollChangedListener(final HeaderScrollView.OnScrollChangedListener listener) {
        mScrollView.setOnScrollChangedListener(listener);
    }

    public void setHeaderImage(String uri) {
        // mPlaceholder stays visible until Glide finishes loading the uri.
        Glide.with(mContext).load(uri).placeholder(mPlaceholder).into(mHeaderImageView);

    }

    /**
     * Removes the given view from this view and adds it to the data container
     * 
     * @param content View that will be added
     */
    public void setDataContainer(View content) {
        // The view is detached from this first. addView throws IllegalStateException for a child
        // that still has a parent.
        this.removeView(content);
        mDataContainer.addView(content);
    }
}
