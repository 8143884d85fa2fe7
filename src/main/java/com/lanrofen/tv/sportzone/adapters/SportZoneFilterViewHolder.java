/*
 * Holds the views of one filter row, looked up once by id from the inflated item. Both row layouts
 * share this holder, so any field whose id is absent from the layout stays null, and the adapter
 * only touches the fields that fit the row type.
 */
package com.lanrofen.tv.sportzone.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.widget.font.CustomFontTextView;

public class SportZoneFilterViewHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = SportZoneFilterViewHolder.class.getSimpleName();

    public View root;
    public CustomFontTextView childTextView;
    public CustomFontTextView unchecked;
    public CustomFontTextView checked;
    public SwitchCompat toggleButton;

    public SportZoneFilterViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        childTextView = (CustomFontTextView) itemView.findViewById(R.id.sort_title);
        unchecked = (CustomFontTextView) itemView.findViewById(R.id.sort_unselected);
        checked = (CustomFontTextView) itemView.findViewById(R.id.sort_selected);
        toggleButton = (SwitchCompat) itemView.findViewById(R.id.toggleButton);
    }
}
