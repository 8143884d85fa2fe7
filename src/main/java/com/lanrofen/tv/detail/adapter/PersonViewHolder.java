package com.lanrofen.tv.detail.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrofen.common.Log;
import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.RemoteImageView;

/**
 *
 * Used to map the fields of a person card to the appropriate field in the UI.
 * The values are set via the PersonAdapter
 *
 */
public class PersonViewHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = PersonViewHolder.class.getSimpleName();
    public RemoteImageView poster;
    public CustomFontTextView name;
    public CustomFontTextView role;
    public CardView cardView;

    /**
     * Fields stay null when the root is not a CardView, and only a debug line is logged.
     * PersonAdapter uses the fields without checks, so binding such a holder would fail.
     */
    public PersonViewHolder (View view) {
        super(view);
        if (view instanceof CardView) {
            this.cardView = (CardView) view;
            this.poster = (RemoteImageView) cardView.findViewById(R.id.poster_image);
            this.name = (CustomFontTextView) cardView.findViewById(R.id.name);
            this.role = (CustomFontTextView) cardView.findViewById(R.id.role);
        } else {
            Log.d(LOG_TAG, "Unknown type");
        }
    }
}
