package com.lanrofen.tv.mylibrary.loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks the load state of each shelf and renders loaded shelves in their
 * declared order.
 */
public class ShelfStateManager {
    public interface OnLoadedCallback {
        void render(OrderedShelf orderedShelf);
    }
    /**
     * Each shelf moves from UNLOADED to LOADED to RENDERED.
     */
    private static final String LOADED   = "L";
    private static final String RENDERED = "R";
    private static final String UNLOADED = "U";
    
    private OnLoadedCallback             mCallback;
    /**
     * LinkedHashMap keeps the enum's declaration order, as filled in by the constructor.
     */
    private Map<OrderedShelf, String> mStates = new LinkedHashMap<OrderedShelf, String>();
    
    public ShelfStateManager( OnLoadedCallback callback ) {
        mCallback = callback;
        for ( OrderedShelf key: OrderedShelf.values())
        	mStates.put( key, UNLOADED );
    }
    
    /**
     * Marks the given shelf as loaded (a rendered one renders again) and renders
     * whatever shelves are ready.
     * @param shelf   the shelf that finished loading
     */
    public void loaded(final OrderedShelf shelf) {
        // if not yet rendered, then we may need to trigger a render
        if ( !is( shelf, RENDERED ))
        	mStates.put( shelf, LOADED );
        else
        	// loaded again after it was drawn (favorites once the channel lineup comes): drawn again
        	mCallback.render( shelf );

        tryRender();
    }
    
    /**
     * determine if the state of the given shelf is the same as the given state code
     * @param shelf			the shelf
     * @param stateCode		the state code
     * @return true if the shelf is in the given state
     */
    private boolean is( final OrderedShelf shelf, final String stateCode ) {
        return stateCode.equals( mStates.get( shelf ) );
    }

    /**
     * does a render for each loaded shelf, in order, and stops
     * as soon as it hits one that isn't loaded yet. Sets status to "RENDERED" for each
     * rendered shelf; otherwise, leaves the status alone
     */
    private void tryRender() {
        // Example: if FEATURED_CONTENT is unloaded and RECENT_CHANNELS is loaded, nothing renders.
        // Once FEATURED_CONTENT loads, both render in that order. Rendered shelves are passed over
        // without stopping the loop.
        for ( OrderedShelf key : mStates.keySet() ) {
            if ( is(key, LOADED) ) {
                mCallback.render( key );
                mStates.put( key, RENDERED );
            } else if ( is(key, UNLOADED) ) {
                break;
            }
        }
    }
}
