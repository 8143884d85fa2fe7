/*
 * Turns a click on a content view into an AssetDetailEvent on the default EventBus. The event
 * carries a title or series taken from the view's tag, and a rollup folder opens its first child's
 * title.
 */
package com.lanrofen.tv.detail;

import android.view.View;

import com.lanrofen.core.model.Content;
import com.lanrofen.core.model.RollupSeriesFolder;
import com.lanrofen.core.model.Series;
import com.lanrofen.core.model.Title;
import com.lanrofen.tv.event.AssetDetailEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Called when the user clicks on a content square: opens the details of the {@link Content} held
 * in the clicked view's tag.
 */
public class AssetDetailsClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // A null tag matches no branch below, so the click then does nothing.
        Content content = (Content) v.getTag();
        if (content instanceof RollupSeriesFolder) {
            List<Content> contentList = content.getChildren();
            // An empty folder, or a first child without a title, posts no event.
            Title title = contentList.size() > 0 ? contentList.get(0).getTitle() : null;
            if (title != null) {
                EventBus.getDefault().post(new AssetDetailEvent(title));
            }
        } else if (content instanceof Title) {
            EventBus.getDefault().post(new AssetDetailEvent((Title) content));
        } else if (content instanceof Series) {
            EventBus.getDefault().post(new AssetDetailEvent((Series) content));
        }
    }
}
