/*
 * Shows an image gallery shelf in which each Image is loaded with Glide into a photo card. Tapping
 * a card logs an analytics page view and opens an ImageViewerFragment at that image. The context
 * captured when holders are created is reused for Glide and for the fragment transaction, so it
 * must be an Activity. The Title passed in is used only for the analytics event.
 */
package com.lanrofen.tv.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.common.Log;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.view.ImageViewerFragment;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private static final String LOG_TAG = PhotoAdapter.class.getSimpleName();
    private List<Image> mImages;
    /**
     * Set in onCreateViewHolder from the parent, so it is null until the first holder is created.
     * RecyclerView creates a holder before binding it.
     */
    private Context mContext;
    private Title mTitle;

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public CustomFontTextView title;
        public ImageView photo;

        public PhotoViewHolder(View view) {
            super(view);
            // Only a CardView row gets its title and photo resolved; otherwise both fields stay
            // null.
            if (view instanceof CardView) {
                this.title = (CustomFontTextView) view.findViewById(R.id.photo_title);
                this.photo = (ImageView) view.findViewById(R.id.photo_image);
            } else {
                Log.d(LOG_TAG, "Unknown type");
            }
        }
    }

    public PhotoAdapter(List<Image> data, Title title) {
        mImages = data;
        mTitle = title;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.photo_shelf_item, parent, false);
        PhotoViewHolder vh = new PhotoViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {

        final Image image = mImages.get(position);
        holder.photo.setContentDescription(image.getCaption());

        // Both callbacks return false, so Glide still does its default handling: it puts the
        // loaded drawable into the ImageView, or runs its error path.
        RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The title view stays visible until the image arrives, so it remains shown when
                // loading fails.
                holder.title.setVisibility(View.GONE);
                return false;
            }
        };

        // dontAnimate drops Glide's default fade, so the image appears at once when ready.
        Glide.with(mContext).load(image.getImageUri().toString()).dontAnimate().listener(listener).into(holder.photo);

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.newEvent(Source.IMAGE_GALLERY_PAGE_VIEW)
                        .withName(EventName.PAGE_VIEW)
                        .withImageGalleryPageData(mTitle)
                        .withSearchSelectedData()
                        .post();
                // The position is read at tap time through getAdapterPosition, so the viewer opens
                // at the image now in this slot. The transaction replaces the container and is
                // added to the back stack, so Back returns to the previous content.
                ImageViewerFragment imageViewerFragment = ImageViewerFragment.newInstance(mImages, holder.getAdapterPosition());
                ((Activity) mContext).getFragmentManager().beginTransaction().
                        replace(R.id.container, imageViewerFragment).
                        addToBackStack(ImageViewerFragment.FRAGMENT_TAG).
                        commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }
}
