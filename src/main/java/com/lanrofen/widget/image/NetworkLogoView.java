/*
 * Shows a channel logo from URLs built from the channel's id, with a text label giving the network
 * name when no logo shows. setNetwork picks a first URL depending on whether the view is a shelf
 * item and loads it. The listener set in init retries once with a second URL after a failure,
 * shows the label only if the view is left with no drawable, and hides it whenever a load
 * succeeds. XML attributes set shelf mode, logo size and label style, and outside shelf mode they
 * swap in a second ImageView, so later loads target that view.
 */
package com.lanrofen.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.core.model.Channel;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.widget.R;
import com.lanrofen.widget.font.CustomFontTextView;

/**
 * Displays channel logos (networks).  If the network logo cannot be loaded then this class will
 * display a label overlaying the space where the image would normally be with the channel name.
 */
public class NetworkLogoView extends AbstractRemoteImageView {

	private final String LOG_TAG = NetworkLogoView.class.getSimpleName();

	private CustomFontTextView mLogoMissingText;
	private String mNetworkName;
	private int mId;
	/**
	 * Reset by setNetwork; limits the fallback retry to one per network.
	 */
	private boolean mAttemptedLoadOnAllLogos;
    /**
     * Defaults to false and stays false with the one-argument constructor, which reads no
     * attributes.
     */
    boolean mIsShelfItem;

	public NetworkLogoView(Context context) {
		// With no attributes, the default layout size and the styled image view stay in use.
		super(context);
	}

	public NetworkLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupCustomAttributes(attrs);
	}

	public NetworkLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupCustomAttributes(attrs);
	}

    public CustomFontTextView getMissingTextView() {
        return mLogoMissingText;
    }

    @Override
	protected void init() {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's views children, so the findViewById calls
		// below find them.
		inflater.inflate(R.layout.network_logo_layout, this, true);
        mImageView = (ImageView)findViewById(R.id.network_logo_image);
        mLogoMissingText = (CustomFontTextView) findViewById(R.id.network_name_missing_logo);

		// Replaces the base listener; calling setImageUrl(url, listener) afterwards would drop
		// this fallback.
		mListener = new RequestListener<String, GlideDrawable>() {

			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				if (!mAttemptedLoadOnAllLogos) {
					// Retries once per network: shelf items fall back to the color logo and others
					// to the white logo, through a request that reuses this listener.
					setImageUrl(mIsShelfItem ? getColorLogoUri() : getDarwinWhiteLogoUri());
					mAttemptedLoadOnAllLogos = true;
				}
				// The label shows only when the view ends up holding no drawable.
				toggleLogoMissingText(mImageView.getDrawable() == null);
				// Returning false lets Glide go on with its own handling for the target.
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				toggleLogoMissingText(false);
				return false;
			}
		};
	}

	private void setupCustomAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// Reads the NetworkLogoView attributes with no default style; the array is recycled at
			// the end.
			TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NetworkLogoView, 0, 0);
			if (attributes != null) {
                int defaultWidth = getResources().getDimensionPixelOffset(R.dimen.default_network_logo_width);
                int defaultHeight = getResources().getDimensionPixelOffset(R.dimen.default_network_logo_height);
                mIsShelfItem = attributes.getBoolean(R.styleable.NetworkLogoView_shelfItem, false);
                // The swap happens before the size is applied, so the sizes below go to the
                // no-style view.
                if (!mIsShelfItem) {
                    //use the unstyled image if not shelf item
                    useNoStyleImage();
                }
				// getDimension returns pixels, which are truncated to int.
				int logoWidth = (int) attributes.getDimension(R.styleable.NetworkLogoView_logoWidth, defaultWidth);
				int logoHeight = (int) attributes.getDimension(R.styleable.NetworkLogoView_logoHeight, defaultHeight);
				mImageView.getLayoutParams().height = logoHeight;
				mImageView.getLayoutParams().width = logoWidth;

                float defaultSize = getResources().getDimension(R.dimen.default_network_logo_missing_text_size);
                float textSize = attributes.getDimension(R.styleable.NetworkLogoView_textSize, defaultSize);
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default
                // SP unit would scale them twice.
                mLogoMissingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int textColor = attributes.getColor(R.styleable.NetworkLogoView_networkTextColor, getResources().getColor(R.color.light_blue1));
                mLogoMissingText.setTextColor(textColor);
                attributes.recycle();
			}
		}
	}

	/**
	 * Sets the network to display the logo for
	 *
	 * @param channel
	 */
	public void setNetwork(Channel channel) {
		if (channel != null) {
			setNetwork(channel.getId(), channel.getNetworkName());
		}
	}

	/**
	 * mAttemptedLoadOnAllLogos is left as it is, so a failure here may still trigger the retry
	 * built from the last set id.
	 */
	public void setUrl(String uri) {
		mLogoMissingText.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
		setImageUrl(uri);
	}

	/**
	 * Sets the network to display the logo for
	 *
	 * @param networkName
	 */
	public void setNetwork(int id, String networkName) {
        mNetworkName = networkName;
        mId = id;
        // Reset so each new network gets its own retry.
        mAttemptedLoadOnAllLogos = false;
        mLogoMissingText.setText(networkName);
        mImageView.setContentDescription(mNetworkName);
		// Shelf items start with the banner URL and fall back to the color logo; others start with
		// the Darwin color logo and fall back to the Darwin white one.
		setImageUrl(mIsShelfItem ? getBannerLogoUri() : getDarwinColorLogoUri());
	}

    private void toggleLogoMissingText(boolean show) {
        mLogoMissingText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private String getBannerLogoUri() {
        return ServiceHelper.getNetworkBannerUrl(mId);
    }

    private String getColorLogoUri() {
        return ServiceHelper.getNetworkLogoColorUrl(mId);
    }

    private String getDarwinColorLogoUri() {
        return ServiceHelper.getDarwinNetworkLogoColorUrl(mId);
    }

    private String getDarwinWhiteLogoUri() {
        return ServiceHelper.getDarwinNetworkLogoWhiteUrl(mId);
    }

    /**
     * The styled image stays in the layout but hidden, and from now on loads go to the no-style
     * image.
     */
    private void useNoStyleImage() {
        mImageView.setVisibility(View.GONE);
        mImageView = (ImageView) findViewById(R.id.no_style_image);
        mImageView.setVisibility(View.VISIBLE);
    }
}
