package com.lanrofen.tv.mylibrary.recentlywatched;

import android.view.View;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.detail.AssetDetailsClickListener;
import com.lanrofen.tv.event.AssetDetailEvent;

import de.greenrobot.event.EventBus;

/**
 * A rollup opens the episode that was watched most recently. Every other tag goes to the standard
 * asset details.
 */
public class RecentlyWatchedClickListener extends AssetDetailsClickListener {
   @Override
   public void onClick (View view) {
      //If the rollup is clicked, don't open like other assets,
      //instead open the episode that was most recently watched
      if (view.getTag() instanceof RollupSeriesFolder) {

         RollupSeriesFolder rollup = (RollupSeriesFolder) view.getTag();
         Title mostRecentlyWatchedTitle = null;

         //For each title in the rollup, only save it if it has a newer date than the current mostRecentlyWatchedTitle
         for (Content content : rollup.getChildren()) {
            // Every child of a rollup must be a Title. Any other Content type throws
            // ClassCastException here.
            Title title = (Title) content;

            // With strict greater-than, ties keep the earlier child. For bookmark times 100, 300,
            // 300, the second child wins.
            if (mostRecentlyWatchedTitle == null || title.getLastBookmarkUpdate() > mostRecentlyWatchedTitle.getLastBookmarkUpdate()) {
               mostRecentlyWatchedTitle = title;
            }
         }

         // An empty rollup posts nothing, so the click does nothing.
         if (mostRecentlyWatchedTitle != null) {
            EventBus.getDefault().post(new AssetDetailEvent(
                    new Series(mostRecentlyWatchedTitle.getSeriesId()), mostRecentlyWatchedTitle));
         }
      } else {
         super.onClick(view);
      }
   }
}
