/*
 * Image widget with extra overlays. init inflates the remote_image layout into this view, binds
 * the image, title, badge, progress bar and overlay image, and installs a Glide request listener
 * in the inherited mListener. The listener shows the title when a load fails and hides it when a
 * load succeeds; the public setters show, hide and fill the other views. On detach the click
 * listener and the request listener are cleared.
 */
package com.lanrofen.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.widget.R;

public class RemoteImageView extends AbstractRemoteImageView
{
    protected TextView mTitle;
    protected ProgressBar mProgressBar;
    protected TextView mBadge;
    protected ImageView mOverlayImage;

    public RemoteImageView(Context context)
    {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_image, this, true);

        mImageView = (ImageView) findViewById(R.id.widget_ri_image);
        mTitle = (TextView) findViewById(R.id.widget_ri_title);
        mBadge = (TextView) findViewById(R.id.widget_ri_badge);
        mProgressBar = (ProgressBar) findViewById(R.id.widget_ri_progress);
        mOverlayImage = (ImageView) findViewById(R.id.widget_ri_overlay_image);

        // Both callbacks return false, so Glide still does its default handling of the result
        // after the title is toggled.
        mListener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                onImageLoadError();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                onImageLoadSuccess();
                return false;
            }
        };
    }

    public void onImageLoadSuccess() {
        mTitle.setVisibility(GONE);
    }

    public void onImageLoadError() {
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(String title)
    {
        mTitle.setText(title);
        // The title also becomes the content description, so accessibility services still have it
        // after a successful load hides the title.
        setContentDescription(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void hideTitle()
    {
        mTitle.setVisibility(GONE);
    }

    public void showProgressBar(boolean show)
    {
        mProgressBar.setVisibility(show? VISIBLE : GONE);
    }

    public void setProgress(int progress)
    {
        mProgressBar.setProgress(progress);
    }

    public void showBadge(boolean show)
    {
        mBadge.setVisibility(show? VISIBLE : GONE);
    }

    public void setBadgeText(String newText)
    {
        mBadge.setText(newText);
    }

    /**
     * Swaps the inherited mImageView for the alternate no-style view, so later code using
     * mImageView targets that one; the first view is left hidden.
     */
    public void useNoStyleImage()
    {
        mImageView.setVisibility(GONE);
        mImageView = (ImageView) findViewById(R.id.widget_ri_no_style_image);
        mImageView.setVisibility(VISIBLE);
    }

    public void setOverlayImage(Drawable overlayDrawable) {
        mOverlayImage.setImageDrawable(overlayDrawable);
        mOverlayImage.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnClickListener(null);
        // Nulling the listener also drops the anonymous class's reference back to this view.
        mListener = null;
    }
}
