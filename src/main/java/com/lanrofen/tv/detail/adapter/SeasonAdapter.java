/*
 * Binds SeasonItem rows to the season spinner. The closed spinner and its open list both use the
 * platform's simple text layouts, and each row shows the item's season name instead of the item's
 * toString().
 */
package com.lanrofen.tv.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter of a series' seasons; each row shows the season name, e.g. "Season 3".
 */
public class SeasonAdapter extends ArrayAdapter<SeasonItem> {

    public SeasonAdapter(Context context, List<SeasonItem> seasons) {
        super(context, android.R.layout.simple_spinner_item, seasons);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform row layout is a single TextView, so the cast holds. The text that super
        // fills in is then replaced with the season name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getSeasonName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getSeasonName());
        return view;
    }
}
