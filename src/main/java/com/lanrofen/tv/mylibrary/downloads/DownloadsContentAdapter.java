/*
 * Displays downloads content through ContentAdapter, with toggleOnNetVisibility overridden to do
 * nothing; the shorter constructor passes DisplayOption.NONE.
 */
package com.lanrofen.tv.mylibrary.downloads;

import android.content.Context;

import com.lanrofen.core.model.Content;
import com.lanrofen.tv.mylibrary.ContentAdapter;

import java.util.List;

public class DownloadsContentAdapter extends ContentAdapter {

    public DownloadsContentAdapter(Context context, List<Content> data, boolean useGridLayout) {
        this(context, data, useGridLayout, DisplayOption.NONE);
    }

    public DownloadsContentAdapter(Context context, List<Content> data, boolean useGridLayout, DisplayOption... displayOptions) {
        super(context, data, useGridLayout, displayOptions);
    }
    @Override
    protected void toggleOnNetVisibility(){}
}
