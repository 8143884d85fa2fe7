/*
 * A large variant of RemoteImageView that inflates its own layout and fills the inherited image,
 * title, badge and progress fields from it. Its Glide request listener shows the title text when
 * loading fails and hides it when an image arrives, so the title stands in for a missing picture.
 * init overrides a RemoteImageView hook, and the fields and mListener it assigns are declared in
 * that superclass.
 */
package com.lanrofen.tv.contentimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

public class RemoteLargeImageViewer extends RemoteImageView {

    public RemoteLargeImageViewer(Context context) {
        super(context);
    }

    public RemoteLargeImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteLargeImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        LayoutInflater inflater = (LayoutInflater)this.getContext()
                                                       .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this widget, so the findViewById
        // calls below search it.
        inflater.inflate(R.layout.remote_image_large, this, true);

        mImageView = (ImageView) findViewById(R.id.widget_ri_image_large);
        mTitle = (CustomFontTextView) findViewById(R.id.widget_ri_title_large);
        mBadge = (CustomFontTextView) findViewById(R.id.widget_ri_badge_large);
        mProgressBar = (ProgressBar) findViewById(R.id.widget_ri_progress_large);

        // Both callbacks return false so Glide still carries out its default handling on the
        // target, setting the error drawable on failure and the loaded image on success.
        mListener = new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                    boolean isFirstResource) {
                mTitle.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                    Target<GlideDrawable> target, boolean isFromMemoryCache,
                    boolean isFirstResource) {
                mTitle.setVisibility(View.GONE);
                return false;
            }
        };
    }

    /**
     * Returns the large-layout image view assigned in init.
     */
    @Override
    public ImageView getImageView() {
        return mImageView;
    }
}
