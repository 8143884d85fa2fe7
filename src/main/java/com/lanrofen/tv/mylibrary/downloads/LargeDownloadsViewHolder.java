/*
 * Holds the large first card of the downloads list. It adds secondary info, episode info and title
 * views to those of DownloadsViewHolder. They are looked up only when the item view is a CardView,
 * so for a non-card layout they stay null.
 */
package com.lanrofen.tv.mylibrary.downloads;

import android.support.v7.widget.CardView;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class LargeDownloadsViewHolder extends DownloadsViewHolder{

    public CustomFontTextView downloadSecondaryInfo;
    public View downloadInfoContainer;

    public CustomFontTextView episodeInfo;
    public CustomFontTextView downloadCompleteTitle;
    public View downloadIncompleteTitleContainer;

    public LargeDownloadsViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof CardView) {//we want to make sure we are not in an empty view
            downloadSecondaryInfo = (CustomFontTextView) itemView.findViewById(R.id.download_secondary_info);
            // This looks up the same id that the base holder uses for infoContainer.
            downloadInfoContainer = itemView.findViewById(R.id.download_info_container);
            episodeInfo = (CustomFontTextView) itemView.findViewById(R.id.episode_info);
            downloadCompleteTitle = (CustomFontTextView) itemView.findViewById(R.id.download_complete_title);
            downloadIncompleteTitleContainer = itemView.findViewById(R.id.download_incomplete_title_container);

        }

    }
}
