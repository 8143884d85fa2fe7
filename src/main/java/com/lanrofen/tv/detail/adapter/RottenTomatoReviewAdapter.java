/*
 * Shows a list of critic reviews, one row each, with a freshness image, the author, the
 * publication, the review text and a fixed "full review" label that opens the review's URL in a
 * browser. Rows are recycled: a ViewHolder kept in each row's tag caches the child views, so the
 * view lookups run only when a row is first inflated. The count and the items come straight from
 * the list passed in, so that list must not be null.
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrofen.core.model.RottenTomatoReview;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

/**
 * Adapter showing Rotten Tomatoes critic reviews.
 */
public class RottenTomatoReviewAdapter extends BaseAdapter {

    /**
     * Kept as the same list object the caller passed in; getCount, getItem and getView all read it
     * directly.
     */
    private List<RottenTomatoReview> mReviews;
    private Context mContext;


    public RottenTomatoReviewAdapter(Context context, List<RottenTomatoReview> reviews) {
        mReviews = reviews;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mReviews.size();
    }

    @Override
    public Object getItem(int i) {
        return mReviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id points at a different review once the list order
        // changes.
        return i;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is being recycled, so a new row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rotten_tomato_reviews_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.reviewImage  = (ImageView)convertView.findViewById(R.id.tomatoes_review_image);
            viewHolder.author       = (CustomFontTextView)convertView.findViewById(R.id.tomatoes_review_author);
            viewHolder.publication  = (CustomFontTextView)convertView.findViewById(R.id.tomatoes_review_publication);
            viewHolder.text         = (CustomFontTextView)convertView.findViewById(R.id.tomatoes_review_text);
            viewHolder.url          = (CustomFontTextView)convertView.findViewById(R.id.tomatoes_review_url);
            // Storing the holder in the tag lets the else branch below reuse the cached views of a
            // recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final RottenTomatoReview item = mReviews.get(position);

        // Opens the full review in a browser when the link is tapped
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getURL()));

        // The freshness value is mapped to a drawable id by AssetDetailUtil, so a row's image
        // depends only on that value.
        viewHolder.reviewImage
                .setImageResource(AssetDetailUtil.getRottenCriticRatingImageId(item.getFreshness()));

        viewHolder.author.setText(item.getAuthor());

        viewHolder.publication.setText(item.getPublication());

        viewHolder.text.setText(item.getText());

        viewHolder.url.setText(R.string.asset_details_modal_full_review);
        // A new listener is set on every bind, so a recycled row's link opens the current item's
        // URL and not the URL of the row it showed before.
        viewHolder.url.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(browserIntent);
                    }
                }
        );

        return convertView;
    }

    /**
     * Holds the five child views of one row so they are looked up once per inflated row.
     */
    private static class ViewHolder {
        ImageView reviewImage;
        CustomFontTextView author;
        CustomFontTextView publication;
        CustomFontTextView text;
        CustomFontTextView url;
    }
}
