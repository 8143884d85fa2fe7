package com.lanrofen.tv.mylibrary.downloads;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.lanrofen.tv.R;
import com.lanrofen.tv.mylibrary.ContentViewHolder;
import com.lanrofen.widget.font.CustomFontTextView;

public class DownloadsViewHolder extends ContentViewHolder{

    /**
     * These fields are set only when the item view is a CardView; for the empty-downloads view
     * they stay null.
     */
    public CustomFontTextView downloadMainInfo;
    public View infoContainer; //this contains all the details unique to the download sub views
    public ImageView downloadImage;

    public DownloadsViewHolder(View itemView) {
        super(itemView);

        if (itemView != null && itemView instanceof CardView) {//stop if we are not in a cardview. This means we are in an empty downloads
            downloadMainInfo = (CustomFontTextView) itemView.findViewById(R.id.download_main_info);
            infoContainer = itemView.findViewById(R.id.download_info_container);
            downloadImage = (ImageView) itemView.findViewById(R.id.download_image);
        }
    }
}
