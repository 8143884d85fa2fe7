/*
 * Base view holder whose constructor binds each subclass's annotated view fields from the given
 * view.
 */
package com.lanrofen.tv.detail.view;

import android.view.View;

import butterknife.ButterKnife;

public class AssetDetailViewHolder {
    public AssetDetailViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
