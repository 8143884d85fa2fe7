/*
 * Feeds an array of icon-and-description pairs into a wearable list, with one
 * IconDescriptionListItem per entry. The array is kept by reference and its length is the item
 * count. Each bound row is tagged with its position.
 */
package com.lanrofen.tv.wear.view;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;

public class IconDescriptionListAdapter extends WearableListView.Adapter {
    /**
     * Read directly by list position, so the order of the array is the order of the rows.
     */
    private Data[] mDataset;
    private Context mContext;

    /**
     * The content of one row: a drawable resource id and the text shown beside it.
     */
    public static class Data {
        private String mDescription;

        public int getIconId() {
            return mIconId;
        }

        public void setIconId(int iconId) {
            mIconId = iconId;
        }

        private int mIconId;

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public Data() {
        }

        public Data(int iconId, String description) {
            mIconId = iconId;
            mDescription = description;
        }

    }

    public IconDescriptionListAdapter(Context context, Data[] dataset) {
        mContext = context;
        mDataset = dataset;
    }


    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create our custom list item
        return new WearableListView.ViewHolder(new IconDescriptionListItem(mContext));
    }


    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        IconDescriptionListItem idView = (IconDescriptionListItem) holder.itemView;
        idView.getName().setText(mDataset[position].getDescription());
        idView.getIcon().setImageResource(mDataset[position].getIconId());

        // Tag the item view with its position
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return mDataset.length;
    }
}
