/*
 * Sets up a parallax header image for a screen. The toolbar title is bound to it, and where
 * available a tinted iconic image of the content is loaded. Each view-specific overload runs the
 * shared init first and then attaches the matching scroll listener, so the image can track
 * scrolling of a grid, a scroll view or a recycler view. The image id comes from getId, which
 * picks a different id depending on the content type.
 */
package com.lanrofen.tv.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Folder;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;
import com.lanrofen.tv.MainActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.widget.font.CustomFontTextView;
import com.lanrofen.widget.image.ParallaxImageView;
import com.lanrofen.widget.view.GridView;

public class IconicImageUtil {

    public static void init(ParallaxImageView parallaxImageView, GridView view, Content content, Context context,
                            boolean clearTitle) {
        IconicImageUtil.init(parallaxImageView, content, context, clearTitle);
        parallaxImageView.initGridViewScrollListener(view);
    }

    public static void init(ParallaxImageView parallaxImageView, ScrollView view, Content content, Context context,
            boolean clearTitle) {
        IconicImageUtil.init(parallaxImageView, content, context, clearTitle);
        parallaxImageView.initViewScrollListener(view);
    }

    /**
     * The recycler-view form always passes clearTitle as true.
     */
    public static void init(ParallaxImageView parallaxImageView, RecyclerView view, Content content, Context context) {
        IconicImageUtil.init(parallaxImageView, content, context, true);
        parallaxImageView.initRecyclerViewScrollListener(view);
    }

    public static void init(ParallaxImageView parallaxImageView, Content content, Context context, boolean clearTitle) {
        // A null context skips everything, including the title and image setup.
        if (context != null) {
            if (parallaxImageView.isParallaxTitle()) {
                // When the view uses a parallax title, the context must be a MainActivity, because
                // the cast fails for any other activity. The container, toolbar and toolbar title
                // views are looked up from that activity's layout.
                MainActivity cxt = (MainActivity) context;
                View root = cxt.findViewById(R.id.container);
                View tb = cxt.findViewById(R.id.toolbar);
                CustomFontTextView tv = (CustomFontTextView) tb.findViewById(R.id.toolbar_title_text);

                parallaxImageView.setTitle(tv, tb, root, clearTitle);

                //A little kludgy, but we need to leave some space for the filter and search buttons so they are always visible
                View searchButton = cxt.findViewById(R.id.search_action);
                View filterButton = cxt.findViewById(R.id.action_filter_and_sort);
                parallaxImageView.calculateToolbarSpace(filterButton, searchButton);
            }

            if (content != null) {
                //Load an iconic image if one is available
                if (ServiceHelper.getInstance().isImageEdgeUp()) {
                    PersistentCache persistentCache = SpectrumCache.getInstance().getPersistentCache();
                    String channelLineupId = persistentCache.getChannelLineupId();
                    String serviceGroupID = persistentCache.getHeadendId();

                    String id = getId(content);

                    if (!TextUtils.isEmpty(id)) {
                        // The URL is built from the cached channel lineup id, the headend id
                        // passed as the service group, a fixed tint name and the content id.
                        String iconicUrl = ServiceHelper.getIconicImageUrl(channelLineupId, serviceGroupID, "ICONIC_BLUE_TINT", id);

                        // Center-inside scaling is set before the URL so that it applies to the
                        // image being loaded.
                        parallaxImageView.setCenterInside(true);
                        parallaxImageView.setImageUrl(iconicUrl);
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when no id can be found, for example for a Delivery without a title,
     * an empty folder or an unrecognised content type.
     */
    private static String getId(Content content) {
        String ret = "";

        if (content instanceof Title) {
            ret = ((Title) content).getTitleId();
        } else if (content instanceof Series) {
            ret = ((Series) content).getSeriesId();
        } else if (content instanceof Delivery) {
            Title title = content.getTitle();

            if (title != null) {
                ret = title.getTitleId();
            } else {
                ret =  "";
            }

        } else if (content instanceof RollupSeriesFolder) {
            // A rollup folder is tested before the general Folder branch, so a rollup uses its own
            // content id instead of recursing into its children.
            ret = content.getSymphonyContentId();
        } else if (content instanceof Folder && content.getChildren().size() > 0) {
            //recursion into the first child of the folder
            ret = getId(content.getChildren().get(0));
        }

        return ret;
    }
}
