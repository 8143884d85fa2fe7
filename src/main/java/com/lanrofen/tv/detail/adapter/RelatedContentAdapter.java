/*
 * Fills poster cards for related titles and series, plus an optional network provider logo loaded
 * by Glide along with its gradient view. A tap posts an AssetDetailEvent on the default EventBus,
 * built from the item's concrete type.
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.AssetDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RelatedContentAdapter extends RecyclerView.Adapter<RelatedContentViewHolder> {

    public static final String LOG_TAG = RelatedContentAdapter.class.getSimpleName();
    private List<Content> mContent;
    private Context mContext;

    public RelatedContentAdapter(Context context, List<Content> data) {
        mContent = data;
        mContext = context;
    }

    @Override
    public RelatedContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asset_detail_shelf_item, parent, false);
        RelatedContentViewHolder vh = new RelatedContentViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RelatedContentViewHolder holder, int position) {
        final Content relatedContent = mContent.get(position);
        String title = relatedContent.getName();
        holder.poster.setContentDescription(title);
        // Without a 2x3 image URI, the poster gets the name through setTitle and an empty image
        // URL instead.
        if (TextUtils.isEmpty(relatedContent.getImage2x3Uri())) {
            holder.poster.setTitle(title);
            holder.poster.setImageUrl("");
        } else {
            holder.poster.setImageUrl(relatedContent.getImage2x3Uri());
        }

        // The logo and the gradient are shown or hidden together. Both branches set visibility, so
        // a recycled holder never keeps the previous item's visibility.
        if (null != relatedContent.getNetworkProviderImageUri()) {
            holder.networkProviderLogo.setVisibility(View.VISIBLE);
            holder.networkLogoGradient.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Uri.parse(relatedContent.getNetworkProviderImageUri())).into(holder.networkProviderLogo);
        } else {
            holder.networkProviderLogo.setVisibility(View.GONE);
            holder.networkLogoGradient.setVisibility(View.GONE);
        }

        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Title and Series produce an event, and the cast picks the matching
                // AssetDetailEvent constructor. Any other Content subtype does nothing on tap.
                if (relatedContent instanceof Title) {
                    EventBus.getDefault().post(new AssetDetailEvent((Title) relatedContent));
                } else if (relatedContent instanceof Series) {
                    EventBus.getDefault().post(new AssetDetailEvent((Series) relatedContent));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

}
