package com.lanrofen.tv.wear;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.commonwear.model.WearChannel;
import com.lanrofen.tv.R;
import com.lanrofen.tv.wear.analytics.WearAnalytic;
import com.lanrofen.tv.wear.util.Util;
import com.lanrofen.tv.wear.view.FavoriteListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the favorite channels and tunes the TV to the one that is clicked.
 */
public class FavoritesActivity extends WearBaseActivity implements WearableListView.ClickListener {

    /**
     * Screen that lists the favorites and tunes to the one tapped.
     */
    private static final String LOGGING_TAG = FavoritesActivity.class.getSimpleName();

    private WearableListView mFavoritesListView;
    private FavoritesAdapter mFavoritesAdapter;
    private List<FavoriteDataItem> mFavoriteList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Wearable Favorites");
        setContentView(R.layout.activity_favorites_watch);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                setupFavoritesListView();
            }
        });

        // setupFavoritesListView hands mFavoriteList to the adapter. The list must therefore be
        // built before the stub's inflation callback runs.
        mFavoriteList = createFavoriteDataItemList();
    }

    private void setupFavoritesListView() {
        mFavoritesListView = (WearableListView) findViewById(R.id.wearable_favorites_list);
        // The adapter keeps this same list instance, not a copy. Logos set on items later, and the
        // click positions, both refer to the same objects.
        mFavoritesAdapter = new FavoritesAdapter(FavoritesActivity.this, mFavoriteList);
        mFavoritesListView.setAdapter(mFavoritesAdapter);
        mFavoritesListView.setClickListener(this);
    }

    private List<FavoriteDataItem> createFavoriteDataItemList() {
        List<FavoriteDataItem> retVal = new ArrayList<>();
        // Each favorite becomes one row, in the order the preferences return them.
        List<WearChannel> channels = WearPreferences.getInstance().getFavoriteChannelList();
        for (WearChannel c : channels) {
            retVal.add(new FavoriteDataItem(c));
        }
        return retVal;
    }

    @Override
    public void onConnected(Bundle connectionHints) {
        super.onConnected(connectionHints);

        // Request the logos of all favorite channels.
        String[] favorites = new String[mFavoriteList.size()];
        for (int i = 0; i < mFavoriteList.size(); i++) {
            favorites[i] = mFavoriteList.get(i).getChannel().getChannelNumber();
        }
        requestChannelLogos(favorites);
    }

    /**
     * Adds a downloaded logo to the appropriate channel.
     *
     * @param bitmap the bitmap representing the logo.
     * @param channelNumber the channel number which will be used to match to the correct channel on
     *                      the main channel list.
     */
    @Override
    protected void onLogoDownloaded(Bitmap bitmap, String channelNumber) {
        // Every item with a matching number gets the logo, not just the first. Numbers that match
        // nothing leave the list untouched.
        boolean updated = false;
        for (FavoriteDataItem item : mFavoriteList) {
            if (item.getChannel().getChannelNumber().equals(channelNumber)) {
                updated = true;
                item.setLogo(bitmap);
            }
        }
        if (updated) {  // This prevents notification if we don't care. (Optimisation)
            mFavoritesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The tag is the adapter position stored in onBindViewHolder. Because the adapter shares
        // mFavoriteList, it indexes that list directly.
        Integer tag = (Integer) viewHolder.itemView.getTag();

        WearChannel favChannelClicked = mFavoriteList.get(tag).getChannel();
        Log.d(LOGGING_TAG, String.format("Main Menu Item Clicked at Index %d, with channel %s", tag,
                favChannelClicked));

        // The tune confirmation screen starts before the message and analytics are sent.
        startActivity(Util.createTuneActivity(FavoritesActivity.this, favChannelClicked));

        sendMessage("/request/watch", favChannelClicked.getChannelNumber());
        // Sent through mClient with this screen's event page.
        new WearAnalytic("Wearable Send to TV", mEventPage).add(favChannelClicked).send(mClient);
    }

    @Override
    public void onTopEmptyRegionClick() {
        Log.d(LOGGING_TAG, "Top Empty Region Clicked");
    }

    /**
     * Binds the favorite channels to favorite list items, showing the channel logo when one is
     * available.
     */
    private final static class FavoritesAdapter extends WearableListView.Adapter {
        private List<FavoriteDataItem> mDataset;
        private Context mContext;

        public FavoritesAdapter(Context context, List<FavoriteDataItem> dataset) {
            mContext = context;
            mDataset = dataset;
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View holders are plain FavoriteListItem views. onBindViewHolder relies on that cast.
            FavoriteListItem favoriteItem = new FavoriteListItem(mContext);
            return new WearableListView.ViewHolder(favoriteItem);
        }

        /**
         * The children in the dataset, which can be accessed by the adapter, do not need to be the
         * same type as the view holders used by the adapter. This is a Data Item, while the Favorite
         * Item is the view.
         */
        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            FavoriteDataItem favorite = mDataset.get(position);
            FavoriteListItem favoriteItem = (FavoriteListItem) holder.itemView;

            favoriteItem.getTitle().setText(favorite.getChannel().getDelivery().getName());

            String subtitle = favorite.getChannel().getDelivery().getSubtitle();
            favoriteItem.getSubtitle().setText(subtitle);
            // An empty or null subtitle hides the line instead of leaving a blank row.
            favoriteItem.getSubtitle().setVisibility(TextUtils.isEmpty(subtitle)? View.GONE : View
                    .VISIBLE);
            favoriteItem.getNetworkName().setText(favorite.getChannel().getChannelName());

            // Until a logo arrives through onLogoDownloaded, the default favorite icon is shown.
            if (favorite.getLogo() == null) {
                favoriteItem.getIcon().setImageResource(FavoriteDataItem.DEFAULT_ICON);
            } else {
                favoriteItem.getIcon().setImageBitmap(favorite.getLogo());
            }

            // Save position so we know what list item was clicked later.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

    }

    /**
     * The combination of the icon to display and any text to display.
     * This is currently a Model class to just store data.
     */
    private class FavoriteDataItem {
        public final static int DEFAULT_ICON = R.drawable.icon_list_fav;

        private Bitmap mLogo;
        private WearChannel mChannel;

        public Bitmap getLogo() {
            return mLogo;
        }

        public void setLogo(Bitmap logo) {
            mLogo = logo;
        }

        public WearChannel getChannel() {
            return mChannel;
        }

        public void setChannel(WearChannel channel) {
            mChannel = channel;
        }

        /**
         * Only the channel constructor is used in this file.
         */
        public FavoriteDataItem() {
        }

        public FavoriteDataItem(WearChannel channel) {
            mChannel = channel;
        }

        public FavoriteDataItem(WearChannel channel, Bitmap bitmap) {
            mChannel = channel;
            mLogo = bitmap;
        }
    }

}
