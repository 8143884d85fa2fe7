/*
 * Binds downloaded content so that the first item gets a featured card and the others show 2x3
 * posters. The view type picks the large or standard layout. For position 0, the label and a 16:9
 * image come from a roll-up or from a delivery's title. Otherwise the series poster is preferred
 * over the title's 2x3 image. The controller says whether a download is in progress. If one is,
 * the first image is loaded through Glide into downloadImage, and the holder is handed back to the
 * controller; if not, the image goes into the poster view.
 */
package com.lanrofen.tv.mylibrary.downloads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.TitleUtil;
import com.lanrofen.tv.R;
import com.lanrofen.tv.mylibrary.ContentAdapter;
import com.lanrofen.tv.mylibrary.ContentViewHolder;
import com.lanrofen.widget.util.ImageUtil;

import java.util.List;

public class MyDownloadsAdapter extends ContentAdapter {

    /**
     * Kept for Glide image loads and for loading the slide-in animation.
     */
    private Context mContext;
    /**
     * Reports whether a download is in progress and receives the holder whose download image has
     * finished loading.
     */
    private MyDownloadsController mController;

    public MyDownloadsAdapter(Context context, List<Content> data,
                              MyDownloadsController controller) {
        super(context, data, false);
        mContext = context;
        mController = controller;
    }

    @Override
    protected void toggleOnNetVisibility(){}

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type decides the holder class, and the casts in onBindViewHolder depend on this
        // choice.
        if(viewType == R.id.view_type_16x9){
            return new LargeDownloadsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_shelf_first, viewGroup, false));
        }else{
            return new DownloadsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_shelf_item, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, int position) {
        // The base binding runs first, and the image views are then overridden below.
        super.onBindViewHolder(contentViewHolder, position);
        final DownloadsViewHolder viewHolder = (DownloadsViewHolder) contentViewHolder;

        String imageUri = null;
        Content child = getItems().get(position);
        //show landscape image and info if this is our first item
        if(position == 0){
            //show the info if landscape thumbnail
            if(getItemViewType(position) == R.id.view_type_16x9){
                String label = null;
                String secondaryInfo = null;

                RollupSeriesFolder rollupSeriesFolder;
                Delivery delivery;
                //in case of collapsed series
                if(child instanceof RollupSeriesFolder) {
                    rollupSeriesFolder = (RollupSeriesFolder) child;
                    label = rollupSeriesFolder.getName();
                    // A roll-up's 16:9 image is keyed by its own content id, a series episode's by
                    // its series id, and a standalone title's by its title id.
                    imageUri = getImage16x9Uri(child.getSymphonyContentId());
                } else if (child instanceof Delivery){ //in case of delivery
                    delivery = (Delivery) child;
                    if (delivery.getTitle() != null) {
                        // For a series episode, the label is the series name and the secondary
                        // line holds short episode info.
                        if (delivery.getTitle().isPartOfSeries()) {
                            label = delivery.getTitle().getSeriesName();
                            imageUri = getImage16x9Uri(delivery.getTitle().getSeriesId());
                            secondaryInfo = TitleUtil.getShortEpisodeInfo(delivery.getTitle());
                        } else {
                            label = delivery.getTitle().getName();
                            imageUri = getImage16x9Uri(delivery.getTitle().getTitleId());
                        }
                    }
                }

                // The 16:9 view type check above means this holder was created as a
                // LargeDownloadsViewHolder.
                LargeDownloadsViewHolder largeViewHolder = (LargeDownloadsViewHolder) viewHolder;
                largeViewHolder.label.setText(label);
                largeViewHolder.downloadCompleteTitle.setText(label);
                largeViewHolder.episodeInfo.setText(secondaryInfo);
            }else{
                if(child instanceof Delivery) {
                    Delivery delivery = (Delivery) child;
                    if(delivery.getTitle() != null) {
                        // The series poster is used when it is non-empty; otherwise the title's
                        // own 2x3 image is used.
                        if (delivery.getTitle().isPartOfSeries() && !TextUtils.isEmpty(delivery.getTitle().getSeriesPosterUrl())) {
                            imageUri = delivery.getTitle().getSeriesPosterUrl();
                        } else {
                            imageUri = delivery.getTitle().getImage2x3Uri();
                        }
                    }
                }else{//any other content
                    imageUri = child.getImage2x3Uri();
                }
            }
            //load image
            if(imageUri != null) {
                //load image into download image if we are still downloading
                if (mController.isDownloadInProgress()) {
                    viewHolder.downloadImage.setVisibility(View.VISIBLE);
                    viewHolder.downloadImage.setTag(child);
                    viewHolder.downloadImage.setOnClickListener(mOnImageClickListener);
                    viewHolder.posterImage.setVisibility(View.GONE);

                    // The drawable is set only when Glide delivers it, and only then is the holder
                    // passed to the controller.
                    SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                            viewHolder.downloadImage.setImageDrawable(resource);
                            mController.setCurrentDownloadViewHolder(viewHolder);
                        }
                    };

                    ImageUtil.loadCenterInside(mContext, imageUri, simpleTarget);
                } else {
                    viewHolder.downloadImage.setVisibility(View.GONE);
                    viewHolder.posterImage.setVisibility(View.VISIBLE);
                    viewHolder.posterImage.setImageUrl(imageUri);
                }
            }

            //animate in this first view
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            if (mController.isDownloadInProgress()) {
                viewHolder.downloadImage.startAnimation(animation);
            } else {
                viewHolder.posterImage.startAnimation(animation);
            }
        }else{
            Title imageTitle = null;
            Delivery delivery;

            //find out what kind of thing we are dealing with
            if(child instanceof RollupSeriesFolder) {
                RollupSeriesFolder rollupSeriesFolder = (RollupSeriesFolder) child;
                // Reads the first child of the roll-up as a Delivery, so the roll-up needs at
                // least one child.
                delivery = (Delivery) rollupSeriesFolder.getChildren().get(0);
                imageTitle = delivery.getTitle();
            }else if(child instanceof Delivery){
                delivery = (Delivery) child;
                imageTitle = delivery.getTitle();
            }

            //pick the 2x3 image
            if(imageTitle != null) {
                if(imageTitle.isPartOfSeries() && !TextUtils.isEmpty(imageTitle.getSeriesPosterUrl())) {
                    imageUri =  imageTitle.getSeriesPosterUrl();
                } else {
                    imageUri = imageTitle.getImage2x3Uri();
                }
                // With an empty URI, the image views keep whatever state the earlier binding left
                // them in.
                if(!TextUtils.isEmpty(imageUri)){
                    viewHolder.downloadImage.setVisibility(View.GONE);
                    viewHolder.posterImage.setVisibility(View.VISIBLE);
                    viewHolder.posterImage.setImageUrl(imageUri);
                }
            }
        }
    }

}
