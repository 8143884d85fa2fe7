/*
 * Forwards each RecyclerView scroll callback to every registered listener in order of
 * registration, letting several listeners share the recycler's single listener slot. add ignores a
 * listener already present, remove ignores one that is absent, and stop empties the list.
 */
package com.lanrofen.widget.view;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OnScrollListeners extends RecyclerView.OnScrollListener {

    private List<RecyclerView.OnScrollListener> mOnScrollListeners = new ArrayList<>();

    public void add(RecyclerView.OnScrollListener listener) {

        if(!mOnScrollListeners.contains(listener)) {
            mOnScrollListeners.add(listener);
        }
    }

    public void remove(RecyclerView.OnScrollListener listener) {

        if(mOnScrollListeners.contains(listener)) {
            mOnScrollListeners.remove(listener);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        for(RecyclerView.OnScrollListener listener : mOnScrollListeners) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        for(RecyclerView.OnScrollListener listener : mOnScrollListeners) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * The object stays usable after clearing, and listeners can be added again.
     */
    public void stop() {
        mOnScrollListeners.clear();
    }
}
