/*
 * Holds the network detail views; the base constructor binds them, after which the list is
 * configured.
 */
package com.lanrofen.tv.detail.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;
import butterknife.Optional;

import com.lanrofen.tv.R;
import com.lanrofen.tv.view.CustomIconCheckedButton;
import com.lanrofen.widget.image.NetworkLogoView;
import com.lanrofen.widget.image.ParallaxImageView;

public class NetworkDetailViewHolder extends AssetDetailViewHolder{
    @InjectView(R.id.asset_details_list)
    public RecyclerView list;

    /**
     * This field and the two below may be null when the inflated layout lacks their ids; only list
     * is required.
     */
    @InjectView(R.id.asset_details_poster)
    @Optional
    public NetworkLogoView poster;

    @InjectView(R.id.iconic_image)
    @Optional
    public ParallaxImageView iconicImage;

    @InjectView(R.id.network_detail_favorite_button)
    @Optional
    public CustomIconCheckedButton favorite;

    public NetworkDetailViewHolder(View view) {
        super(view);

        // Tells the RecyclerView that adapter changes never resize it, and the LinearLayoutManager
        // stacks rows vertically by default.
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        list.setLayoutManager(layoutManager);
    }
}
