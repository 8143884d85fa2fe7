/*
 * Holds the person page's remote poster image and title text, both bound by the base constructor
 * and both required in the layout.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;

import butterknife.InjectView;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

public class PersonDetailViewHolder extends AssetDetailViewHolder {

    @InjectView(R.id.asset_details_poster)
    public RemoteImageView poster;

    @InjectView(R.id.asset_details_title)
    public CustomFontTextView title;

    public PersonDetailViewHolder(View view) {
        super(view);
    }

}
