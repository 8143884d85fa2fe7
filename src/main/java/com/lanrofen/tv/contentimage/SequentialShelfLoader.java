/*
 * Configures every library shelf inside an already-inflated view. For each one it finds the
 * HorizontalShelf by id, sets its title, label and tile type, registers it with the
 * ShelfAnimationManager, and fills any matching EmptyShelf placeholder. drawShelves is the entry
 * point and returns the configured shelves keyed by their enum constant. Clicking a shelf or its
 * title posts a BrowseAllEvent on the default EventBus, and navigation is left to whatever
 * subscribes.
 */
package com.lanrofen.tv.contentimage;

import android.content.Context;
import android.view.View;

import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.event.BrowseAllEvent;
import com.lanrofen.tv.mylibrary.EmptyShelf;
import com.lanrofen.widget.view.HorizontalShelf;
import com.lanrofen.widget.view.ShelfAnimationManager;
import com.lanrofen.widget.view.ShelfAnimationTileType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SequentialShelfLoader {
    private Context mContext;
    private View mInflatedView;
    private ShelfAnimationManager mShelfAnimationManager;

    /**
     * The inflated view must already contain a HorizontalShelf for every MyLibraryShelf id and an
     * EmptyShelf for every referenced empty-state id, because the lookups are cast without null
     * checks.
     */
    public SequentialShelfLoader(Context context,
            View inflatedView,
            ShelfAnimationManager shelfAnimationManager) {
        mContext = context;
        mInflatedView = inflatedView;
        mShelfAnimationManager = shelfAnimationManager;
    }

    public Map<MyLibraryShelf, HorizontalShelf> drawShelves() {
        // A HashMap keeps no order, so callers must look shelves up by key rather than rely on
        // iteration order.
        Map<MyLibraryShelf, HorizontalShelf> horizontalShelves = new HashMap<>();

        // Fetched once and applied as the label of all six shelves.
        String label = mContext.getString(R.string.ml_button_text);
        for (MyLibraryShelf shelf : MyLibraryShelf.values()) {
            HorizontalShelf builtShelf = build(shelf);
            builtShelf.setLabelText(label);
            horizontalShelves.put(shelf, builtShelf);
        }

        return horizontalShelves;
    }

    /**
     * Method to set up the shelf found in the inflated view and register it for animation.
     */
    private HorizontalShelf build(final MyLibraryShelf shelf) {
        HorizontalShelf builtShelf = (HorizontalShelf)mInflatedView.findViewById(shelf.getResourceId());
        // The resolved title is shared by the shelf, its empty state and the BrowseAllEvent posted
        // on click.
        final String title = mContext.getString(shelf.getTitleId());
        builtShelf.setTitle(title);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(title, shelf);
            }
        };
        // The same listener on the shelf body and on its title means both open the same browse
        // event.
        builtShelf.setOnClickListener(onClickListener);
        builtShelf.setTitleOnClickListener(onClickListener);
        // Comparing resource ids picks out RECENT_CHANNELS as the only shelf drawn with NETWORK
        // tiles.
        builtShelf.setShelfTileType(shelf.getResourceId() == MyLibraryShelf.RECENT_CHANNELS.getResourceId() ? ShelfAnimationTileType.NETWORK : ShelfAnimationTileType.NORMAL);
        // The resource id, turned into a string, is the animation row key, so each shelf gets its
        // own row.
        mShelfAnimationManager.addAnimationRows(Integer.toString(shelf.getResourceId()), builtShelf);
        // For example, WATCHLIST's empty-state definition is configured here, while
        // RECENT_CHANNELS has none and is skipped.
        if (shelf.getEmptyShelf() != null) {
            build(shelf.getEmptyShelf(), title);
        }

        return builtShelf;
    }

    /**
     * Overload for the empty-state placeholder: it fills the title, the messages and the side
     * images from the definition's resource ids, then picks the buttons.
     */
    private void build(MyLibraryEmptyShelf emptyShelfDefinition, String title) {
        EmptyShelf emptyShelf = (EmptyShelf)mInflatedView.findViewById(emptyShelfDefinition.getResourceId());
        emptyShelf.setTitle(title);
        emptyShelf.setFirstMessage(mContext.getString(emptyShelfDefinition.getFirstMessageId()));
        emptyShelf.setLeftImage(mContext.getResources().getDrawable(emptyShelfDefinition.getLeftImageId()));
        emptyShelf.setRightImage(mContext.getResources()
                                         .getDrawable(emptyShelfDefinition.getRightImageId()));
        emptyShelf.setSecondMessage(mContext.getString(emptyShelfDefinition.getSecondMessageId()));
        // In auto-auth state, WATCHLIST and FAVORITES switch to AUTO_AUTH buttons, while DOWNLOADS
        // keeps its own TWO_BUTTONS layout.
        if (SpectrumCache.getInstance().getPersistentCache().isInAutoAuthState() &&
                !emptyShelfDefinition.equals(MyLibraryEmptyShelf.DOWNLOADS)) {
            emptyShelf.setButtons(MyLibraryEmptyShelf.Type.AUTO_AUTH);
        } else {
            emptyShelf.setButtons(emptyShelfDefinition.getType());
        }
    }

    private void launch(String title, MyLibraryShelf shelf) {
        // The event carries the shelf title, folder id and browse type, and a subscriber opens the
        // full listing.
        EventBus.getDefault()
                .post(new BrowseAllEvent(title, shelf.getFolderId(), shelf.getType()));
    }

}
