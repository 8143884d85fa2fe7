/*
 * Loads a remote image URL into an ImageView that a subclass supplies, using Glide. Each
 * constructor stores the context, and one also stores a fragment, before calling the abstract
 * init, which must assign mImageView before any load runs. Setting a URL stores it and builds a
 * Glide request at once. The request is bound to the fragment if one is set and to the context
 * otherwise; it disk-caches the transformed result, skips the memory cache, scales by fit-center
 * or center-crop, and adds the listener and transformation when they are present. Center-inside,
 * fragment and listener changes take effect only on the next setImageUrl call.
 */
package com.lanrofen.widget.image;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public abstract class AbstractRemoteImageView extends FrameLayout {

    /**
     * Attached to each request only when non-null; subclasses may set it in init, and
     * setImageUrl(url, listener) overwrites it.
     */
    public RequestListener<String, GlideDrawable> mListener;

    private static final String LOG_TAG = AbstractRemoteImageView.class.getSimpleName();

    protected Context mContext;

    protected int mHeight;

    protected int mWidth;

    private boolean mCenterInside = false;

    protected String mImageUrl;

    protected ImageView mImageView;

    private Fragment mFragment;

    protected BitmapTransformation mBitmapTransformation;

    /**
     * Used by Android programmatically
     * @param context
     */
    public AbstractRemoteImageView(Context context) {
        super(context);
        mContext = context;
        // init runs from this constructor before any subclass constructor body or field
        // initializer, so a subclass field with an initializer would overwrite what init assigned
        // to it.
        init();
    }

    /**
     * Used by Android when inflating from XML.
     *
     * @param context
     * @param attrs
     */
    public AbstractRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Same as previous, but allows a default style.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AbstractRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Binding requests to a fragment ties them to that fragment's lifecycle instead of the
     * context's.
     */
    public AbstractRemoteImageView(Context context, AttributeSet attrs, int defStyle, Fragment fragment) {
        super(context, attrs, defStyle);
        mContext = context;
        mFragment = fragment;
        init();
    }

    protected abstract void init();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stores the laid-out size in pixels: for example, left 10 and right 310 give a width of
        // 300.
        mWidth = right - left;
        mHeight = bottom - top;
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        loadImage();
    }

    public void setImageUrl(String imageUrl, RequestListener<String, GlideDrawable> listener) {
        mListener = listener;
        // The listener is stored before the load so the request built in loadImage picks it up,
        // and it stays for later loads.
        setImageUrl(imageUrl);
    }

    protected void loadImage() {

        DrawableRequestBuilder<String> glide;

        if (mFragment != null) {
            glide = Glide.with(mFragment).load(mImageUrl);
        } else {
            glide = Glide.with(mContext).load(mImageUrl);
        }

        // RESULT keeps the transformed image on disk so repeat loads skip decoding, while skipping
        // the memory cache makes each load read from disk or network again.
        glide.diskCacheStrategy(DiskCacheStrategy.RESULT);
        glide.skipMemoryCache(true);

        if (mCenterInside) {
            glide.fitCenter();
        } else {
            // This will crop an image to the outer edges.
            glide.centerCrop();
        }

        if (mListener != null) {
            glide.listener(mListener);
        }

        if (mBitmapTransformation != null) {
            glide.transform(mBitmapTransformation);
        }

        // Needs mImageView from init; Glide cancels any earlier request still bound to the same
        // view.
        glide.into(mImageView);
    }

    /**
     * Read only in loadImage, so call this before setImageUrl.
     */
    public void setCenterInside(boolean centerInside) {
        mCenterInside = centerInside;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setListener(RequestListener listener) {
        mListener = listener;
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
