/*
 * Shows Rotten Tomatoes details for one Title: its name, the critic and user ratings with their
 * images taken from AssetDetailUtil, a list of reviews, and two links that open the Rotten
 * Tomatoes site through ACTION_VIEW intents. setTitle must be called before the view is created,
 * because onCreateView reads mTitle at once, with no null check. When the title has no review
 * list, an explanatory text stands in for the list and the see-more link is hidden. The dialog can
 * be closed with back or by tapping outside it.
 */
package com.lanrofen.tv.modals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrofen.core.model.RottenTomatoReview;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.R;
import com.lanrofen.tv.detail.adapter.RottenTomatoReviewAdapter;
import com.lanrofen.tv.detail.controller.AssetDetailUtil;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.widget.font.CustomFontTextView;

import java.util.List;

public class RottenTomatoesModal extends Modal {

    private Title mTitle;

    public static RottenTomatoesModal newInstance() {
        RottenTomatoesModal modal = new RottenTomatoesModal();
        // A theme of 0 lets DialogFragment pick its default theme for the no-title style.
        modal.setStyle(STYLE_NO_TITLE, 0);

        return modal;
    }

    public void setTitle(Title mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        // May be null; the branch below shows placeholder text in that case.
        final List<RottenTomatoReview> rtReviews = mTitle.getRtReviews();

        final View v = layoutInflater.inflate(R.layout.rotten_tomatoes_dialog_fragment, viewGroup);

        CustomFontTextView tomatometerExplanation = (CustomFontTextView) v.findViewById(R.id.tomatoes_tomatometer_explanation);
        CustomFontTextView movieTitle = (CustomFontTextView) v.findViewById(R.id.tomatoes_movie_title);
        CustomFontTextView tomatoUserRating = (CustomFontTextView) v.findViewById(R.id.tomatoes_user_rating);
        CustomFontTextView tomatoCriticRating = (CustomFontTextView) v.findViewById(R.id.tomatoes_critic_rating);
        CustomFontTextView learnMore = (CustomFontTextView) v.findViewById(R.id.tomatoes_learn_more_about_ratings);
        CustomFontTextView seeMore = (CustomFontTextView) v.findViewById(R.id.tomatoes_see_more);
        CustomFontTextView emptyText = (CustomFontTextView) v.findViewById(R.id.tomatoes_no_reviews);

        ListView reviewList = (ListView) v.findViewById(R.id.tomatoes_review_list);
        ImageView tomatoCriticImage = (ImageView) v.findViewById(R.id.tomatoes_critic_rating_image);
        ImageView tomatoUserImage = (ImageView) v.findViewById(R.id.tomatoes_user_rating_image);

        // Built once here and reused by the two click listeners further down.
        final Intent seeMoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rottentomatoes.com/"));
        final Intent learnMoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rottentomatoes.com/help_desk/critics/"));

        tomatometerExplanation.setText(R.string.asset_details_modal_rotten_tomatoes_text);
        learnMore.setText(R.string.asset_details_modal_learn_more_about_ratings);
        seeMore.setText(R.string.asset_details_modal_see_more_reviews);

        movieTitle.setText(mTitle.getName());

        // A non-null but empty list still gets an adapter, with no rows, no empty-view text and
        // the see-more link left visible.
        if(rtReviews != null) {
            reviewList.setAdapter(new RottenTomatoReviewAdapter(getActivity(), rtReviews));
        }
        else {
            emptyText.setText(R.string.asset_details_modal_no_reviews_present);
            // The empty view is shown only while the list has no adapter or no rows, which is the
            // case on this branch.
            reviewList.setEmptyView(emptyText);
            seeMore.setVisibility(View.GONE);
        }

        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(seeMoreIntent);
            }
        });

        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(learnMoreIntent);
            }
        });

        // The image and the text for each rating are both derived from the same title by
        // AssetDetailUtil.
        tomatoUserImage.setImageResource(AssetDetailUtil.getRottenUserRatingImageId(mTitle));
        tomatoUserRating.setText(AssetDetailUtil.getRottenUserRatingValue(mTitle));

        tomatoCriticImage.setImageResource(AssetDetailUtil.getRottenCriticRatingImageId(mTitle));
        tomatoCriticRating.setText(AssetDetailUtil.getRottenCriticRatingValue(mTitle));

        // Back and a tap outside the dialog both close it.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        return v;
    }
}
