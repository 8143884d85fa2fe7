/*
 * Base for loader callbacks; it keeps the Context that subclasses hand to the loaders they create.
 */
package com.lanrofen.tv.mylibrary.loader;

import android.app.LoaderManager;
import android.content.Context;

public abstract class AbstractLoader<T> implements LoaderManager.LoaderCallbacks<T> {
    
    protected Context mContext;

    public AbstractLoader(Context context) {
        mContext = context;
    }
    
}
