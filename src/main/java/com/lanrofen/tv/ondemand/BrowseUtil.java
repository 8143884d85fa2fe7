/*
 * Builds one HorizontalShelf per Folder, appends it to a LinearLayout container, and records it by
 * folder id both in a map and with the ShelfAnimationManager. Clicking a shelf's title posts a
 * BrowseAllEvent on the default EventBus carrying the folder's name, its id and a type chosen from
 * the folder name and the filter type. A folder named "Networks" gets the network tile type, the
 * network shelf height and the NETWORK event type.
 */
package com.lanrofen.tv.ondemand;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrofen.core.model.Folder;
import com.lanrofen.tv.R;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.widget.view.HorizontalShelf;
import com.lanrofen.widget.view.ShelfAnimationManager;
import com.lanrofen.widget.view.ShelfAnimationTileType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BrowseUtil {
    /**
     * Keyed by folder id; a repeated id replaces the map entry, but the earlier shelf stays in the
     * container.
     */
    private Map<String, HorizontalShelf> mShelves;
    /**
     * Created empty, and createFolderShelf never adds to it; getFolders hands out this same map.
     */
    private Map<String, Folder> mFolders;
    private LinearLayout mContainer;
    private Context mContext;
    private ShelfAnimationManager mShelfAnimationManager;
    /**
     * Height applied to every shelf except "Networks", truncated to int when used, so 240.7
     * becomes 240.
     */
    private float mShelfHeight;

    public Map<String, HorizontalShelf> getShelves() {
        return mShelves;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public Map<String, Folder> getFolders() {
        return mFolders;
    }

    /**
     * Package-private; both maps start empty and the other arguments are stored as given.
     */
    BrowseUtil(Context context, ShelfAnimationManager shelfManager, LinearLayout shelfContainer, float shelfHeight) {
        mContext = context;
        mShelfHeight = shelfHeight;
        mContainer = shelfContainer;
        mShelves = new HashMap<>();
        mFolders = new HashMap<>();
        mShelfAnimationManager = shelfManager;
    }

    /**
     * Creates HorizontalShelf and puts it into the shelf lookup map. Populates HorizontalShelf with
     * title of the category and a link to view all of the assets within the category
     * @param folder folder shown on the shelf
     * @param type Type of Filter applied
     */
    public void createFolderShelf(Folder folder, OnDemandSortAndFilterFragment.Type type) {
        HorizontalShelf shelf = new HorizontalShelf(mContext);
        shelf.setTitle(folder.getName());
        shelf.setLabelText(mContext.getString(R.string.ml_button_text));

        shelf.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is decided at click time from the folder name and the filter type
                // captured when the shelf was built.
                BrowseAllEvent.Type eventType;

                // Exact, case-sensitive match, checked before the filter type, so a "Networks"
                // folder is always NETWORK; a "Drama" folder with MOVIES_NETWORK gives
                // ON_DEMAND_NETWORK, with any other type ON_DEMAND.
                if(folder.getName().equals("Networks")) {
                    eventType = BrowseAllEvent.Type.NETWORK;
                } else {
                    if(type == OnDemandSortAndFilterFragment.Type.TV_SHOWS_NETWORK || type == OnDemandSortAndFilterFragment.Type.MOVIES_NETWORK) {
                        eventType = BrowseAllEvent.Type.ON_DEMAND_NETWORK;
                    } else {
                        eventType = BrowseAllEvent.Type.ON_DEMAND;

                    }
                }

                EventBus.getDefault().post(new BrowseAllEvent(folder.getName(), folder.getFolderId(), eventType));
            }
        });

        if(folder.getName().equals("Networks")) {
            shelf.setShelfTileType(ShelfAnimationTileType.NETWORK);
        } else {
            shelf.setShelfTileType(ShelfAnimationTileType.NORMAL);
        }

        // Registered under the same folder id in the animation manager and the map before the
        // shelf is added to the container.
        mShelfAnimationManager.addAnimationRows(folder.getFolderId(), shelf);
        mShelves.put(folder.getFolderId(), shelf);

        // The WRAP_CONTENT height is overwritten below in both branches, so only the MATCH_PARENT
        // width takes effect.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

        if(folder.getName().equals("Networks")) {
            // getDimension returns pixels as a float; the cast drops the fraction.
            params.height = (int) mContext.getResources().getDimension(R.dimen.network_shelf_height);
        } else {
            params.height = (int) mShelfHeight;
        }

        // Appended at the end, so shelves appear in the order createFolderShelf is called.
        mContainer.addView(shelf, params);
    }
}
