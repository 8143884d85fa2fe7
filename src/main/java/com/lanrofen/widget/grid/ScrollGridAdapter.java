package com.lanrofen.widget.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter of {@link GridModel} items that is used in the {@link ScrollGridView}
 * for scrolling.
 * <p>
 * This class is a more specialized adapter of a {@link RecyclerView} in that it
 * provides methods to map a {@link ScrollGridPosition} to the adapted items, as 
 * well as other utility methods to wrap the default implementation.
 */
public abstract class ScrollGridAdapter<Model extends GridModel, ViewHolder extends GridViewHolder> extends RecyclerView.Adapter<ViewHolder> {
    //
    // CLASS MEMBERS
    //

    public static final int INDEX_NOT_FOUND = -1;

    private static final String LOG_TAG = ScrollGridAdapter.class.getSimpleName();

    //
    // INSTANCE MEMBERS
    //

    private final LayoutInflater mLayoutInflater;
    private final Context mAppContext;

    //
    // PUBLIC METHODS
    //

    public Context getContext() {
        return mAppContext;
    }

    //
    // CONSTRUCTORS
    //

    public ScrollGridAdapter(Context context) {
        // Keeps the application context instead of the given one, so a short-lived context passed
        // in is not held by the adapter. The inflater is built from that same context.
        mAppContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(mAppContext);
    }

    //
    // PUBLIC METHODS
    //
    
    /**
     * Gets the number of positions the focus should step while 
     * scrolling to the provided direction.
     * 
     * @param direction one of the focus direction values in {@link View}
     * @param event the event that initiated the step size request
     * @return 0 or less if the stepSize is undetermined, otherwise the
     *   number of positions to scroll a that is greater than 0
     */
    public int getStepSize(int direction, KeyEvent event) {
        // Returning 0 makes ScrollGridView fall back to its own configured step size for the
        // direction. Overrides return a value above 0 to take over.
        return 0;
    }
    //
    // ABSTRACT METHODS
    //

    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract int getItemIndexForCell(int column, int row);

    /**
     * This method is an alias to getItemIndexForCell() to improve readability.
     * 
     * @param cell the cell location in the grid
     * @return the itemIndex, or INDEX_NOT_FOUND if there is no item at the cell
     */
    public int getItemIndexForCell(ScrollGridPosition cell) {
        // A null cell throws here.
        return getItemIndexForCell(cell.getColumn(), cell.getRow());
    }

    public abstract View createCellView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract ViewHolder createViewHolder(View view);

    public abstract Model getItem(int itemIndex);

    public abstract void updateCellView(ViewHolder viewHolder, GridModel model);

    //
    // RECYCLERVIEW.ADAPTER METHODS
    //

    @Override
    public abstract int getItemCount();

    /**
     * Subclasses should not override this method but should override the
     * abstract method createCellView(), createViewHolder(), and updateCellView().
     */
    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // The RecyclerView position is used directly as the item index, so getItem and
        // getItemCount must share one ordering. The index is stored before updateCellView, so a
        // click reads the item that is currently bound.
        Model model = getItem(position);
        holder.setItemIndex(position);
        updateCellView(holder, model);
    }

    /**
     * Subclasses should not override this method but should override the 
     * abstract method createCellView(), createViewHolder(), and updateCellView().
     */
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = createCellView(LayoutInflater.from(viewGroup.getContext()), viewGroup);
        // A null view is rejected here, with the view type in the message, before the holder
        // constructor dereferences it.
        if (view == null) {
            throw new RuntimeException("view can not be null, viewType was " + viewType);
        }

        ViewHolder holder = createViewHolder(view);
        return holder;
    }
}
