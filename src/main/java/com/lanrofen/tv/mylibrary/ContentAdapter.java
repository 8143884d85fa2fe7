/*
 * Shows a list of Content items in a RecyclerView as posters, network logos or header cells,
 * chosen from the grid flag and DisplayOption flags. The constructors take the list and split it
 * into an on-net list and an off-net list based on each item's streamable location. They then swap
 * mItems to the list that matches the cached on-net state. getItemViewType picks a layout per
 * position, onCreateViewHolder inflates it, and onBindViewHolder fills the ContentViewHolder
 * fields that exist in that layout. While attached, the adapter listens on EventBus for
 * connectivity changes and swaps the visible list again when filtering by on-net status is
 * enabled.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanrofen.common.Log;
import com.lanrofen.common.event.ConnectivityChangeEvent;
import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.Provider;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.StreamableLocation;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.util.ContentUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * a generic RecyclerView.Adapter for use with our Content model classes
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    private static final String LOG_TAG = ContentAdapter.class.getSimpleName();


    /**
     * View type ids reuse resource ids, so they are unique and can be compared directly with the
     * value from getItemViewType.
     */
    protected static final int ITEM_TYPE_16x9 = R.id.view_type_16x9;
    private static final int ITEM_TYPE_2x3 = R.id.view_type_2x3;
    private static final int ITEM_TYPE_2x3_BROWSE_ALL = R.id.view_type_2x3_browse_all;
    private static final int ITEM_TYPE_4x3 = R.id.view_type_4x3;
    private static final int ITEM_TYPE_HEADER = R.id.view_type_header;

    /**
     * Set only through DisplayOption.PLAY_BUTTON; makes unbadged posters show a play overlay and a
     * play content description.
     */
    private boolean mShowPlayButton;
    /**
     * Set through DisplayOption.NETWORK; it makes every row a 4x3 network logo cell and skips all
     * poster binding.
     */
    private boolean mIsNetworkLogo;

    public enum DisplayOption { HEADER,
                                FOOTER,
                                ALL,
                                NONE,
                                PLAY_BUTTON,
                                NETWORK}

    /**
     * Starts as the caller's list, but toggleOnNetVisibility replaces it with one of the two
     * filtered lists below, so getItems and getItemCount report the filtered items.
     */
    private List<Content> mItems;
    /**
     * Both filtered lists are built once from the initial data, so later changes to the caller's
     * list do not show up in them.
     */
    private final List<Content> mOnNetVisibleItems;
    private final List<Content> mOffNetVisibleItems;
    private boolean mIsGrid = false;
    private boolean mShowHeader;
    private boolean mShowFooter;
    private boolean mIsOnNet;
    /**
     * Controls only whether connectivity events re-swap the list; the constructors always apply
     * the filter once.
     */
    private boolean mFilterOnNetStatus;
    private boolean mShowEntitlementIcon;
    private boolean mSuppressBadge;

    private Context mContext;

    /**
     * Maps a view id to a string resource used as its content description; the double-brace
     * initializer is an anonymous subclass that fills the map when it is created.
     */
    private SparseIntArray mContentDescriptions = new SparseIntArray() {
        {
            put(R.id.more_context, R.string.action_menu);
        }
    };


    protected View.OnClickListener mOnImageClickListener;
    private View.OnClickListener mOnMoreClickListener;

    /**
     * Builds the filtered lists before toggleOnNetVisibility runs, because both builders read
     * mItems while it still holds the unfiltered data.
     */
    public ContentAdapter(Context context, List<Content> modelData, boolean isGrid, DisplayOption displayOption) {
        mContext = context;
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        mItems = modelData;
        mIsGrid = isGrid;
        mIsOnNet = SpectrumCache.getInstance().getPersistentCache().isOnNet();

        mOnNetVisibleItems = createOnNetVisibleItems();
        mOffNetVisibleItems = createOffNetVisibleItems();
        toggleOnNetVisibility();
        set(displayOption);
    }

    /**
     * A call with a single DisplayOption binds to the four-argument constructor rather than the
     * varargs one; both end up with the same flags.
     */
    public ContentAdapter(Context context, List<Content> modelData, boolean isGrid) {
        this(context, modelData, isGrid, DisplayOption.NONE);
    }

    /**
     * Applies each option in turn; the flags only accumulate, so HEADER plus FOOTER has the same
     * effect as ALL.
     */
    public ContentAdapter(Context context, List<Content> modelData, boolean isGrid, DisplayOption... displayOption) {
        mContext = context;
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        mItems = modelData;
        mIsGrid = isGrid;
        mIsOnNet = SpectrumCache.getInstance().getPersistentCache().isOnNet();

        mOnNetVisibleItems = createOnNetVisibleItems();
        mOffNetVisibleItems = createOffNetVisibleItems();
        toggleOnNetVisibility();

        for (DisplayOption option : displayOption) {
            set(option);
        }
    }

    /**
     * Set listener for when an item is clicked.
     * @param onImageClickListener item click listener.
     */
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    /**
     * Set listener for when "more" button is clicked.
     * @param onMoreClickListener more button click listener.
     */
    public void setOnMoreClickListener(View.OnClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Only turns flags on, never off; NONE and any unlisted option fall through the switch and
     * change nothing.
     */
    private void set(DisplayOption option) {
        switch (option) {
            case ALL:
                mShowHeader = true;
                mShowFooter = true;
                break;
            case FOOTER:
                mShowFooter = true;
                break;
            case HEADER:
                mShowHeader = true;
                break;
            case PLAY_BUTTON:
                mShowPlayButton = true;
                break;
            case NETWORK:
                mIsNetworkLogo = true;
                break;


        }
    }


    public void setFilterByOnNetStatus(boolean filterByOnNet) {
        mFilterOnNetStatus = filterByOnNet;
    }

    public void setShowEntitlementIcon() {
        mShowEntitlementIcon = true;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        if (viewType == ITEM_TYPE_16x9 && !mIsNetworkLogo) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_shelf_first, viewGroup, false);

        } else if (viewType == ITEM_TYPE_2x3) {
            if (mIsNetworkLogo) {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_shelf_item_extended, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_shelf_item, viewGroup, false);
            }
        } else if (viewType == ITEM_TYPE_2x3_BROWSE_ALL) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_shelf_item_browse_all, viewGroup, false);

        } else if (viewType == ITEM_TYPE_HEADER) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_shelf_header, viewGroup, false);

        } else if (viewType == ITEM_TYPE_4x3) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.network_item_view, viewGroup, false);

        }

        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder viewHolder, final int position) {
        int itemViewType = getItemViewType(position);

        final Content model = mItems.get(position);
        if (itemViewType != ITEM_TYPE_HEADER) {
            setLastSwimLaneItemEndMargin(viewHolder, position);

            if (viewHolder.label != null) {
                viewHolder.label.setText(model.getName());
            }

            // Prefers a provider id from the item's providers and falls back to the 4x3 image URL;
            // the click tag is the model itself.
            if (mIsNetworkLogo) {
                if (!Utils.isEmpty(model.getProviders())) {
                    viewHolder.networkLogoView.setNetwork(getProviderId(model.getProviders()), model.getName());
                } else {
                    if (model.getImage4x3Uri() != null) {
                        viewHolder.networkLogoView.setUrl(model.getImage4x3Uri());
                    }
                }
                if (mOnImageClickListener != null) {
                    viewHolder.networkLogoView.setTag(model);
                    viewHolder.networkLogoView.setOnClickListener(mOnImageClickListener);
                }
            } else {
                // A nonzero bookmark on a Title shows a progress bar; every other case hides it so
                // a recycled holder does not keep an old bar.
                if (model instanceof Title) {
                    if (((Title) model).getBookmark() != 0) {
                        viewHolder.posterImage.showProgressBar(true);
                        viewHolder.posterImage.setProgress(computeProgress((Title)model));
                    } else {
                        viewHolder.posterImage.showProgressBar(false);
                    }
                } else {
                    viewHolder.posterImage.showProgressBar(false);
                }

                String uri = null;

                // The first cell of a swimlane can be 16x9. Titles, series and rollup folders get
                // a built iconic URL. Other items use the first iconic image after sorting by
                // aspect, then the 4x3 image, then the 2x3 image.
                if (getItemViewType(position) == ITEM_TYPE_16x9) {
                    if(model instanceof Title || model instanceof Series || model instanceof RollupSeriesFolder) {
                        String symphonyId = model.getSymphonyContentId();

                        uri = getImage16x9Uri(symphonyId);
                    } else {
                        if (model.getIconicImages() != null && model.getIconicImages().size() > 0) {
                            List<Image> images = model.getIconicImages();
                            // Sorts the list returned by the model in place before taking the
                            // first entry.
                            Collections.sort(images, Image.ImageAspectComparator);
                            uri = images.get(0).getImageUri().toString();
                        } else if (model.getImage4x3Uri() != null) {
                            uri = model.getImage4x3Uri();
                        } else if (model.getImage2x3Uri() != null) {
                            uri = model.getImage2x3Uri();
                        }
                    }
                } else {
                    if (model.getImage2x3Uri() != null) {
                        uri = model.getImage2x3Uri();
                    }
                }

                // The title text stays visible until Glide reports a loaded image. Returning false
                // from both callbacks leaves Glide's own handling of the result and the error in
                // place.
                viewHolder.posterImage.setTitle(model.getName());
                viewHolder.posterImage.setImageUrl(uri, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        viewHolder.posterImage.hideTitle();
                        return false;
                    }
                });

                // Cleared before the badge branch, so only the play-button case below puts an
                // overlay back.
                viewHolder.posterImage.setOverlayImage(null);
                // A rollup folder shows its child count as a badge. For 3 children named Show, the
                // description reads "Show 3" followed by the episodes string.
                if (model instanceof RollupSeriesFolder && !mSuppressBadge) {
					RollupSeriesFolder folder = (RollupSeriesFolder)model;
					viewHolder.posterImage.setBadgeText(String.valueOf(folder.getChildren().size()));
                    viewHolder.posterImage.showBadge(true);
                    viewHolder.posterImage.setContentDescription(String.format("%s %d %s", model.getName(), folder.getChildren().size(), mContext.getResources().getString(R.string.episodes)));
                } else {
                    viewHolder.posterImage.showBadge(false);
                    if (mShowPlayButton) {
                        viewHolder.posterImage.setOverlayImage(ContextCompat.getDrawable(mContext, R.drawable.play_button));
                        viewHolder.posterImage.setContentDescription(String.format("%s %s", mContext.getResources().getString(R.string.double_tap_to_play), model.getName()));

                    }

                }

                // The logo and the gradient behind it are shown together. A missing provider image
                // hides only the logo here; the gradient check further down decides whether it
                // stays.
                if (viewHolder.networkProviderLogo != null) {
                    if (model.getNetworkProviderImageUri() != null) {
                        viewHolder.networkProviderLogo.setVisibility(View.VISIBLE);
                        viewHolder.networkLogoGradient.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(Uri.parse(model.getNetworkProviderImageUri()))
                                .into(viewHolder.networkProviderLogo);
                    } else {
                      viewHolder.networkProviderLogo.setVisibility(View.GONE);
                    }
                }

                // The lock-style icon shows only when it is requested and the item is not
                // entitled. In any other case an existing icon is hidden.
                if (viewHolder.entitlementIcon != null && mShowEntitlementIcon && !ContentUtil.isEntitled(model)) {
                    viewHolder.entitlementIcon.setVisibility(View.VISIBLE);
                    viewHolder.networkLogoGradient.setVisibility(View.VISIBLE);

                } else if (viewHolder.entitlementIcon != null) {
                    viewHolder.entitlementIcon.setVisibility(View.GONE);
                }

                // Runs after both elements are settled, so the gradient hides only when neither
                // the provider logo nor the entitlement icon is visible.
                if (viewHolder.networkLogoGradient != null && viewHolder.networkProviderLogo != null && viewHolder.entitlementIcon != null) {
                    if (viewHolder.networkProviderLogo.getVisibility() == View.GONE && viewHolder.entitlementIcon.getVisibility() == View.GONE) {
                        viewHolder.networkLogoGradient.setVisibility(View.GONE);
                    }
                }

                if (mOnImageClickListener != null) {
                    viewHolder.posterImage.setTag(model);
                    viewHolder.posterImage.setOnClickListener(mOnImageClickListener);
                }

                // The footer tags the more button with the adapter position, not the model.
                // Listeners must map the position back through getItems.
                if (viewHolder.contextContainer != null) {
                    if (mShowFooter) {
                        viewHolder.contextContainer.setVisibility(View.VISIBLE);
                        viewHolder.footerDetail2.setText(model.getName());

                        if (mOnMoreClickListener != null && viewHolder.moreImage != null) {
                            viewHolder.moreImage.setTag(position);
                            viewHolder.moreImage.setOnClickListener(mOnMoreClickListener);
                            setContentDescription(viewHolder.moreImage);
                        } else if (viewHolder.moreImage != null) {
                            setContentDescription(viewHolder.moreImage);
                            // Without a more-click listener, the button still gets a handler that
                            // only logs the click.
                            viewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.d(LOG_TAG, "moreImage Clicked");
                                }
                            });
                        }
                    } else {
                        viewHolder.contextContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A missing map entry returns 0, which leaves the existing description in place.
     */
    private void setContentDescription(View view) {
        if (mContext != null) {
            int resId = mContentDescriptions.get(view.getId(), 0);
            if (resId != 0) {
                String text = mContext.getString(resId);
                view.setContentDescription(text);
            }
        }
    }

    /**
     * Builds the iconic image URL from the channel lineup and headend ids stored in the persistent
     * cache, with the fixed image type "ICONIC".
     */
    protected String getImage16x9Uri(String symphonyId) {
        String url;

        PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
        String lineupId = persistentCache.getChannelLineupId();
        String headendId = persistentCache.getHeadendId();

        url = ServiceHelper.getIconicImageUrl(lineupId, headendId, "ICONIC", symphonyId);

        return url;
    }


    /**
     * Uses whatever provider the set's iterator yields first and returns 0 for an empty set or a
     * null first element.
     */
    protected int getProviderId(Set<Provider> providerSet) {
        int providerId = 0;
        if (!Utils.isEmpty(providerSet)) {
            Provider provider = providerSet.iterator().next();
            if (provider != null) {
                providerId = provider.getId();
            }
        }
        return providerId;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_TYPE_2x3;

        if (mIsNetworkLogo) {
            viewType = ITEM_TYPE_4x3;
        } else {
            if (position == 0) {
                if (mIsGrid && mShowHeader) {
                    viewType = ITEM_TYPE_HEADER;
                } else if (!mIsGrid) {
                    if (ServiceHelper.getInstance().isImageEdgeUp()) {
                        viewType = ITEM_TYPE_16x9;
                    }
                } else {
                    viewType = ITEM_TYPE_2x3_BROWSE_ALL;
                }
            } else if (mIsGrid) {
                viewType = ITEM_TYPE_2x3_BROWSE_ALL;
            }
        }

        return viewType;
    }

    /**
     * Returns the currently visible filtered list, which the on-net toggle swaps out, not the list
     * passed to the constructor.
     */
    public List<Content> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The duration in minutes is converted to milliseconds and the bookmark is divided by it, so
     * the bookmark is taken in milliseconds. For 30 minutes and a bookmark of 900000, this gives
     * 900000 / 1800000 * 100 = 50, truncated to an int.
     */
    public int computeProgress(Title title) {
		int msInOneSec = 1000;
		int secsInOneMinute = 60;
		double percentCompleted = 100;

		float totalDuration = title.getDurationMinutes() * secsInOneMinute * msInOneSec;
		float watchedDuration = title.getBookmark();
		double progressPercentCompleted = ((watchedDuration / totalDuration ) * percentCompleted);
		int progress = (int) progressPercentCompleted;
		return progress;
	}

	public void setSuppressBadge(boolean suppress) {
		mSuppressBadge = suppress;
	}

    /**
     * Only plain 2x3 swimlane cells get margins: 8dp on the start and top, plus 8dp on the end for
     * the last item. At density 2.0 that is 16px.
     */
    public void setLastSwimLaneItemEndMargin(final ContentViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == ITEM_TYPE_2x3) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            float sizeInDP_8 = 8;
            float density = mContext.getResources().getDisplayMetrics().density;
            int margin = (int) (sizeInDP_8 * density);
            params.setMargins(margin, margin, mItems.size() - 1 == position ? margin : 0, 0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers for connectivity events only while attached. The matching unregister in
        // onDetachedFromRecyclerView keeps the bus from holding on to a detached adapter.
        super.onAttachedToRecyclerView(recyclerView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus onEventMainThread naming delivers this event on the main thread, where
     * notifyDataSetChanged must run. Any other change value is ignored.
     */
    public void onEventMainThread(ConnectivityChangeEvent event) {

        switch (event.getChange()) {
            case OUT_OF_HOME:
                mIsOnNet = false;
                if (mFilterOnNetStatus) {
                    toggleOnNetVisibility();
                }
                break;
            case IN_HOME:
                mIsOnNet = true;
                if (mFilterOnNetStatus) {
                    toggleOnNetVisibility();
                }
                break;
        }
    }

    /*
    * Creates the list of Streamable Location items that will be visible on-net.
    *
    * */

    private List<Content> createOnNetVisibleItems () {

        List<Content> contentList = new ArrayList<>();
        StreamableLocation streamableLocation;

        for (Content content : mItems) {
            // Items streamable everywhere or on-net only are kept. Items with any other location
            // appear in neither filtered list.
            streamableLocation = content.getStreamable().getStreamableLocation();
            if ( streamableLocation == StreamableLocation.Everywhere ) {
                contentList.add(content);
            } else if ( streamableLocation == StreamableLocation.OnNet ) {
                contentList.add(content);
            }
        }

        return contentList;
    }

    /*
    * Creates the list of Streamable Location items that will be visible off-net.
    *
    * */
    private List<Content> createOffNetVisibleItems () {
        List<Content> contentList = new ArrayList<>();
        StreamableLocation streamableLocation;

        for (Content content : mItems) {
            // Only items streamable everywhere stay visible off-net, so this list is always a
            // subset of the on-net list.
            streamableLocation = content.getStreamable().getStreamableLocation();
            if ( streamableLocation == StreamableLocation.Everywhere ) {
                contentList.add(content);
            }
        }

        return contentList;
    }

    /*
    * Toggles which items are visible depending on if the app is currently on- or off-net.
    *
    * */
    protected void toggleOnNetVisibility() {
        // Swaps in a prebuilt list instead of filtering again, then refreshes every row because
        // items may have appeared or vanished anywhere.
        if (!mIsOnNet) {
            mItems = mOffNetVisibleItems;
        } else {
            mItems = mOnNetVisibleItems;
        }

        this.notifyDataSetChanged();
    }

}
