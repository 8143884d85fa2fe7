package com.lanrofen.widget.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrofen.widget.Log;
import com.lanrofen.widget.R;

/**
 * A {@link RecyclerView} that focuses and scrolls items in a fixed
 * grid.
 */
public class ScrollGridView extends RecyclerView {
    //
    // CLASS MEMBERS
    //

    /**
     * A callback interface that receives information from accessing
     * an item in a scroll grid.
     * 
     * @param <Model> the adapted model
     */
    public static interface OnItemClickListener<Model extends GridModel> {
        /**
         * Callback method to be invoked upon selection of an item.
         * 
         * @param itemIndex the item index that was selected (focused)
         * @param model the model item that was selected (focused)
         */
        public void onItemClick(int itemIndex, Model model);
    }

    // Press state constants
    protected static final int PRESS_STATE_UNKNOWN = 0;
    /**
     * Press state follows the last key event: DOWN on a first press, DOWNREPEAT while the key
     * auto-repeats, UP after release. onKeyUp reads the previous state to tell a single press from
     * the end of a held key.
     */
    protected static final int PRESS_STATE_DOWN = 1;
    protected static final int PRESS_STATE_DOWNREPEAT = 2;
    protected static final int PRESS_STATE_UP = 3;

    // FocusChangeDirections
    protected static final int FOCUS_DIRECTION_UNKOWN = -1;

    // Default Preferences
    /**
     * default width of each column in the grid view
     */
    protected static final int DEFAULT_COLUMN_WIDTH = -1;
    /**
     * default height of each row in the grid view
     */
    protected static final int DEFAULT_ROW_HEIGHT = -1;

    /**
     * default number of rows per page that focus goes on the vertical direction
     * when using the key directional pad
     */
    protected static final int DEFAULT_VERTICAL_STEP = 1;

    /**
     * default number of columns per page that focus goes on the horizontal
     * direction when using the key directional pad
     */
    protected static final int DEFAULT_HORIZONTAL_STEP = 1;

    /**
     * default number of positions that focus goes in the forward and backwards
     * direction when using the key back and forward (next and previous)
     * directional pad
     */
    protected static final int DEFAULT_FORWARD_BACK_STEP = 1;

    /**
     * default value of whether focus wraps to the other side of the recycler
     * view (beginning to end and end to beginning) when it reaches the end when
     * passing in focus in the forward and backward direction using the
     * directional pad.
     */
    protected static final boolean DEFAULT_WRAP_FORWARD_BACK = true;

    /**
     * tag to use in logging
     */
    private static final String LOG_TAG = ScrollGridView.class.getSimpleName();

    //
    // INSTANCE MEMBERS
    //

    private boolean mOneDirectionScrollLock;

    /**
     * the state of the press
     */
    private int mPressState = PRESS_STATE_UNKNOWN;
    /**
     * the timestamp of the press that last used the directional pad
     */
    private long mPressTime = 0;

    /**
     * the width of each column in the grid view
     */
    private int mColumnWidth = DEFAULT_COLUMN_WIDTH;

    /**
     * the height of each row in the grid view
     */
    private int mRowHeight = DEFAULT_ROW_HEIGHT;

    /**
     * the click listener that is notified when an item in the grid is
     * clicked.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * the number of positions that focus goes on the horizontal direction when
     * using the key directional pad
     */
    private int mStepSizeHorizontal = DEFAULT_HORIZONTAL_STEP;

    /**
     * the number of positions that focus goes on the vertical direction when
     * using the key directional pad
     */
    private int mStepSizeVerticle = DEFAULT_VERTICAL_STEP;

    /**
     * the number of positions of the dataset that focus goes on the forward
     * and backward direction when using the key directional pad
     */
    private int mStepSizeForwardBack = DEFAULT_FORWARD_BACK_STEP;

    /**
     * true if the focus should go to the other side when wrapping the recycler
     * view (beginning to end and end to beginning) when using the key directional
     * pad
     */
    private boolean mWrapForwardBackStep = DEFAULT_WRAP_FORWARD_BACK;

    //
    // PUBLIC METHODS
    //

    public void setOneDirectionScrollLock(boolean locked) {
        // While locked, scrollBy and fling keep only their dominant axis.
        // scrollByIgnoreOneDirectionLock goes around the lock.
        mOneDirectionScrollLock = locked;
    }

    protected int getPressState() {
        return mPressState;
    }

    /**
     * State and time are always replaced together, on every key down and key up.
     */
    protected void setPressState(int state, long time) {
        mPressState = state;
        mPressTime = time;
    }

    protected long getPressTime() {
        return mPressTime;
    }

    /**
     * Given an event time from the same clock as the stored press time, returns the milliseconds
     * since that press.
     */
    protected long getPressTimeOffset(long time) {
        return time - mPressTime;
    }

    /**
     * Retrieves the click listener that is notified when an item in the grid
     * is selected (focused. Returns null if the listener has not been set.
     * 
     * @return the click listener
     */
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Sets the listener that is notified when an item in the grid is selected
     * (focused).
     * 
     * @param listener the selection listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null removes the listener; notifyChildOnClick then does nothing.
        mOnItemClickListener = listener;
    }

    /**
     * Retrieves the width of each column. If the column width is not
     * initialized or invalid, it returns {@link #DEFAULT_COLUMN_WIDTH}.
     * 
     * @return the width of each column in pixels
     */
    public int getColumnWidth() {
        return mColumnWidth;
    }

    /**
     * Sets the width of each column to a specific value in pixels.
     * 
     * @param width the width of each column in pixels greater than 0
     * @throws RuntimeException if {@code width} is not greater than 0
     */
    public void setColumnWidth(int width) {
        // Zero and negative widths throw. The view is invalidated only when the value actually
        // changes.
        if (width <= 0) {
            throw new RuntimeException("gridColumnWidth must be initialized and greater than 0");
        }

        if (mColumnWidth != width) {
            mColumnWidth = width;
            invalidate();
        }
    }

    /**
     * Sets the width of each column to a canonical value. This method
     * is called when the grid view is inflated from an xml and the value
     * must be "scaled" to a pixel value.
     * 
     * @param width
     */
    private void setColumnWidth(float width) {
        // Values from 1 up are truncated, so 2.7 becomes 2. A positive value below 1, such as 0.4,
        // becomes 1 so it does not truncate to 0 and throw.
        if (width >= 1.0f) {
            setColumnWidth((int) width);

        } else if ((width > 0) && (width < 1.0f)) {
            setColumnWidth(1);

        } else {
            setColumnWidth(DEFAULT_COLUMN_WIDTH);
        }
    }

    /**
     * Retrieves the width of each row. If the row height is not
     * initialized or invalid, it returns {@link #DEFAULT_ROW_HEIGHT}.
     * 
     * @return the height of each row in pixels
     */
    public int getRowHeight() {
        return mRowHeight;
    }

    /**
     * Sets the height of each row to a specific value in pixels.
     * 
     * @param height the height of each row in pixels greater than 0
     * @throws RuntimeException if {@code height} is not greater than 0
     */
    public void setRowHeight(int height) {
        if (height <= 0) {
            throw new RuntimeException("gridRowHeight must be initialized and greater than 0");
        }
        
        if (mRowHeight != height) {
            mRowHeight = height;
            invalidate();
        }
    }

    /**
     * Sets the height of each row to a canonical value. This method
     * is called when the grid view is inflated from an xml and the value
     * must be "scaled" to a pixel value.
     * 
     * @param height
     */
    private void setRowHeight(float height) {
        // Same rounding as the column width: 3.9 becomes 3, and 0.2 becomes 1.
        if (height >= 1.0f) {
            setRowHeight((int) height);

        } else if ((height > 0) && (height < 1.0f)) {
            setRowHeight(1);

        } else {
            setRowHeight(DEFAULT_ROW_HEIGHT);
        }
    }

    /**
     * Gets the number of columns per page that focus goes on the horizontal
     * direction when using the key directional pad.
     * 
     * @return the number of columns per page (1 or larger)
     */
    public int getStepSizeHorizontal() {
        return mStepSizeHorizontal;
    }

    /**
     * Sets the number of columns per page that focus goes on the horizontal
     * direction when using the key directional pad.
     * 
     * @param stepSize the number of columns per page that focus goes (1 or larger)
     */
    public void setStepSizeHorizontal(int stepSize) {
        if (stepSize <= 0) {
            throw new RuntimeException("horizontal stepSize must be 1 or larger");
        }
        
        mStepSizeHorizontal = stepSize;
    }

    /**
     * Gets the number of rows per page that focus goes on the vertical direction
     * when using the key directional pad.
     * 
     * @return the number of rows per page (1 or larger)
     */
    public int getStepSizeVerticle() {
        return mStepSizeVerticle;
    }

    /**
     * Sets the number of rows per page that focus goes on the vertical direction
     * when using the key directional pad.
     * 
     * @param stepSize the number of rows per page that focus goes (1 or larger)
     */
    public void setStepSizeVerticle(int stepSize) {
        // Zero and negatives throw, which matches the documented minimum of 1.
        if (stepSize <= 0) {
            throw new RuntimeException("verticle stepSize must be 1 or larger");
        }
        
        mStepSizeVerticle = stepSize;
    }
    
    /**
     * Gets the number of positions of the dataset that focus goes on the 
     * forward and backward direction when using the key directional pad.
     * 
     * @return the number of positions (1 or larger)
     */
    public int getStepSizeForwardBack() {
        return mStepSizeForwardBack;
    }

    /**
     * Sets the number of positions of the dataset that focus goes on the 
     * forward and backward direction when using the key directional pad.
     * 
     * @param stepSize the number of positions (1 or larger)
     */
    public void setStepSizeForwardBack(int stepSize) {
        // Zero and negatives throw, so a forward or back step always moves at least one position.
        if (stepSize <= 0) {
            throw new RuntimeException("forward/back stepSize must be 1 or larger");
        }
        
        mStepSizeForwardBack = stepSize;
    }

    /**
     * Gets whether the  focus should go to the other side when wrapping the 
     * recycler view (beginning to  end and end to beginning) when using the 
     * key directional pad
     * 
     * @return true if the focus should go to the other side of the recycler view
     */
    public boolean getWrapForwardBackward() {
        return mWrapForwardBackStep;
    }

    /**
     * Sets whether the  focus should go to the other side when wrapping the 
     * recycler view (beginning to  end and end to beginning) when using the 
     * key directional pad
     * 
     * @param wrap true if the focus should go to the other side of the recycler view
     */
    public void setWrapForwardBack(boolean wrap) {
        mWrapForwardBackStep = wrap;
    }

    //
    // CONSTRUCTORS
    //

    public ScrollGridView(Context context) {
        this(context, null, 0, 0);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // RecyclerView has no four-argument constructor, so defStyleRes only reaches
        // obtainStyledAttributes in init.
        super(context, attrs, defStyleAttr);
        // The layout manager is installed before attributes are read and whether or not attrs is
        // null, so the casts to ScrollGridLayoutManager elsewhere always find one.
        defaultValues();
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void defaultValues() {
        ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(this);
        setLayoutManager(layoutManager);

        // FOCUS_AFTER_DESCENDANTS lets item views take focus first. The grid itself takes focus
        // only when no child does.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Built from code without attributes, the field defaults stay: column width and row height
        // -1, step sizes 1, wrapping on.
        if (attrs == null) {
            return;
        }

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollGridView, defStyleAttr, defStyleRes);

        //
        // grid sizes
        //

        float columnWidth = array.getDimension(R.styleable.ScrollGridView_gridColumnWidth, DEFAULT_COLUMN_WIDTH);
        // getDimension returns a pixel value that is already scaled and may be fractional, so the
        // float overload does the rounding.
        setColumnWidth(columnWidth);

        float rowHeight = array.getDimension(R.styleable.ScrollGridView_gridRowHeight, DEFAULT_ROW_HEIGHT);
        setRowHeight(rowHeight);

        //
        // scrolling properties
        //

        int forwardBackStepSize = array.getInt(R.styleable.ScrollGridView_forwardBackStepSize, DEFAULT_FORWARD_BACK_STEP);
        // Step sizes are read with getInt, so they are plain counts and are not scaled.
        setStepSizeForwardBack(forwardBackStepSize);

        int horizontalStepSize = array.getInt(R.styleable.ScrollGridView_horizontalStepSize, DEFAULT_HORIZONTAL_STEP);
        setStepSizeHorizontal(horizontalStepSize);

        int verticleStepSize = array.getInt(R.styleable.ScrollGridView_verticleStepSize, DEFAULT_VERTICAL_STEP);
        setStepSizeVerticle(verticleStepSize);

        boolean wrapForwardBack = array.getBoolean(R.styleable.ScrollGridView_wrapForwardBack, DEFAULT_WRAP_FORWARD_BACK);
        setWrapForwardBack(wrapForwardBack);

        // The TypedArray is recycled only after its last read; it must not be touched afterwards.
        array.recycle();
    }

    //
    // VIEW FOCUS METHODS
    //

    @Override
    public void clearFocus() {
        Log.method(LOG_TAG, "clearFocus()");

        // Clears the layout manager's own focused position as well as the view focus, so the two
        // do not disagree after focus leaves.
        ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager) getLayoutManager();
        layoutManager.clearFocusedPosition();

        super.clearFocus();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Log.method(LOG_TAG, "focusSearch(" + focused + ", " + direction + ")");

        View nextFocused = focused;
        ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            // Focus search always moves a single step, whatever the step sizes are. If no target
            // is found, the current view is returned, so focus stays inside the grid.
            nextFocused = layoutManager.moveFocus(focused, direction, 1);
            if (nextFocused == null) {
                nextFocused = focused;
            }
        } else {
            Log.e(LOG_TAG, "ScrollGridLayoutManager has not been set!");
        }

        return nextFocused;
    }

    @Override
    public void focusableViewAvailable(View v) {
        Log.method(LOG_TAG, "focusableViewAvailable(" + v + ")");
        super.focusableViewAvailable(v);
    }

    @Override
    public int getDescendantFocusability() {
        Log.method(LOG_TAG, "getDescendantFocusability()");

        int descendantFocusability = super.getDescendantFocusability();
        return descendantFocusability;
    }

    @Override
    public View getFocusedChild() {
        Log.method(LOG_TAG, "getFocusedChild()");

        View view = super.getFocusedChild();
        return view;
    }

    /**
     * Get the number of positions to jump while scrolling
     * 
     * @param direction the view focus direction scrolling
     */
    private int getStepSize(int direction, KeyEvent event) {
        // A value above 0 from the adapter wins. Otherwise up and down use the vertical size, left
        // and right the horizontal size, and forward and backward the forward-back size.
        int stepSize = 0;

        // get basic step sizes
        ScrollGridAdapter adapter = (ScrollGridAdapter) getAdapter();
        stepSize = adapter.getStepSize(direction, event);

        if (stepSize <= 0) {
            // not provided by the Adatper, use our initilized sizes
            if (direction == FOCUS_UP) {
                stepSize = getStepSizeVerticle();

            } else if (direction == FOCUS_DOWN) {
                stepSize = getStepSizeVerticle();

            } else if (direction == FOCUS_LEFT) {
                stepSize = getStepSizeHorizontal();

            } else if (direction == FOCUS_RIGHT) {
                stepSize = getStepSizeHorizontal();

            } else if (direction == FOCUS_BACKWARD) {
                stepSize = getStepSizeForwardBack();

            } else if (direction == FOCUS_FORWARD) {
                stepSize = getStepSizeForwardBack();

            } else {
                // Any other direction throws, so callers must filter out the -1 from
                // getViewDirectionFromKeyCode first.
                throw new RuntimeException("Unrecognized direction " + direction);
            }
        }

        return stepSize;
    }

    /**
     * translates the keyCode into a focus changed direction
     * 
     * @param keyCode the keyCode from a key event
     * @return an integer in the form of one of the focus changed directions
     */
    public int getViewDirectionFromKeyCode(int keyCode) {
        // L1 and L2 map to backward, R1 and R2 to forward. Every key without a mapping gives
        // FOCUS_DIRECTION_UNKOWN, and callers check for it.
        int direction = FOCUS_BACKWARD;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            direction = FOCUS_UP;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            direction = FOCUS_DOWN;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            direction = FOCUS_LEFT;

        } else if ((keyCode == KeyEvent.KEYCODE_BUTTON_L1) || (keyCode == KeyEvent.KEYCODE_BUTTON_L2)) {
            direction = FOCUS_BACKWARD;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            direction = FOCUS_RIGHT;

        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
            direction = FOCUS_FORWARD;

        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            direction = FOCUS_FORWARD;

        } else {
            direction = FOCUS_DIRECTION_UNKOWN;
        }

        return direction;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Log.method(LOG_TAG, "requestChildFocus(" + child + "," + focused + ")");
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.method(LOG_TAG, "requestFocus(" + direction + "," + previouslyFocusedRect + ")");
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    //
    // PROTECTED METHODS
    //

    void notifyChildOnClick(GridViewHolder viewHolder) {
        // The index is the one stored on the holder at its last bind. The adapter resolves it to
        // the model handed to the listener.
        OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
            int itemIndex = viewHolder.getItemIndex();

            ScrollGridAdapter adapter = (ScrollGridAdapter) getAdapter();
            GridModel model = adapter.getItem(itemIndex);
            listener.onItemClick(itemIndex, model);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.method(LOG_TAG, "onRequestFocusInDescendants(" + direction + ", " + previouslyFocusedRect + ")");

        boolean didFocus = false;
        ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            // Entering focus is always handed to the layout manager, and true is returned once it
            // has been called.
            layoutManager.passInFocus(direction);
            didFocus = true;

        } else {
            Log.e(LOG_TAG, "ScrollGridLayoutManager has not been set!");
            // Without the layout manager, RecyclerView's default descendant search decides.
            didFocus = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

        return didFocus;
    }

    /**
     * Called by the view system when the focus state of this view changes.
     * When the focus change event is caused by directional navigation, direction
     * is one of View.FOCUS_DOWN, View.FOCUS_UP, View.FOCUS_RIGHT, View.FOCUS_LEFT.
     * Note that the navigation direction is the navigation direction used to move
     * from the source to the destination.
     * </p>
     * When overloading this, you should always call
     * super.onFocusChanged(gainFocus, direction, previouslyFocusedRect); to invoke the superclass implementation.
     *
     * @param gainFocus   True if the View has focus; false otherwise.
     * @param direction   The direction focus has moved when requestFocus() is called to give this view focus.
     *                    Values are, FOCUS_RIGHT, FOCUS_LEFT, FOCUS_UP, FOCUS_DOWN, FOCUS_FORWARD, FOCUS_BACKWARD.
     *                    It may not always apply, in which case use the default View.FOCUS_DOWN.
     * @param previouslyFocusedRect The rectangle, in this view's coordinate system, of the previously focused view.
     *                              If applicable, this will be passed in as finer grained information about where the focus is coming from (in addition to direction).
     *                              Will be null otherwise.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.method(LOG_TAG, "onFocusChanged(" + gainFocus + ", " + direction + ", " + previouslyFocusedRect + ")");
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // The previous state must be read before it is overwritten with UP below. It tells a short
        // press apart from the end of a held key.
        int prevPressState = getPressState();
        getPressTimeOffset(event.getEventTime());

        Log.method(LOG_TAG, "onKeyUp(" + keyCode + ", " + event + ") prevPressState:" + prevPressState);

        // set the press state
        setPressState(PRESS_STATE_UP, event.getEventTime());

        switch ( keyCode ) {
            case KeyEvent.KEYCODE_DPAD_UP :
            case KeyEvent.KEYCODE_DPAD_DOWN :
            case KeyEvent.KEYCODE_DPAD_LEFT :
            case KeyEvent.KEYCODE_DPAD_RIGHT :

            case KeyEvent.KEYCODE_BUTTON_L1 :
            case KeyEvent.KEYCODE_BUTTON_L2 :

            case KeyEvent.KEYCODE_BUTTON_R1 :
            case KeyEvent.KEYCODE_BUTTON_R2 :

                // A single press moves focus only on release, through passFocus. The key counts as
                // handled only if a target view was found.
                if (prevPressState == PRESS_STATE_DOWN) {
                    ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager)getLayoutManager();
                    View nextFocused = null;
                    int direction = getViewDirectionFromKeyCode(keyCode);
                    if((direction != FOCUS_DIRECTION_UNKOWN) && (layoutManager != null)) {
                        View focusedView = getFocusedChild();
                        nextFocused = layoutManager.passFocus(focusedView, direction);
                        if (nextFocused != null) {
                            nextFocused.requestFocus();
                            consumed = true;
                        }
                    }

                } else if (prevPressState == PRESS_STATE_DOWNREPEAT) {
                    // After a held key, focus has already moved during the repeats in onKeyDown,
                    // so no extra step is taken here. The layout manager only gets its focused
                    // cell's column and row back.
                    ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager)getLayoutManager();
                    if(layoutManager != null) {
                        GridFillPosition fillPosition = layoutManager.getFocusedFillPosition();
                        layoutManager.setFocusedPosition(fillPosition.mColumn, fillPosition.mRow);
                        consumed = true;
                    }
                }

                break;

            // Select is consumed on both down and up, so super never handles it.
            case KeyEvent.KEYCODE_BUTTON_SELECT :
                consumed = true;
                break;

            default :
                consumed = super.onKeyUp(keyCode, event);
                break;
        }

        return consumed;
    }

    /**
     * Handles the directional pad and shoulder button keys. While such a key
     * is held down, focus jumps by the configured step size in its direction.
     * 
     *  @return true if the key was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.method(LOG_TAG, "onKeyDown(" + keyCode + ", " + event + ")");

        boolean consumed = false;

        // The first down event (repeat count 0) is DOWN. Auto-repeats are DOWNREPEAT, so a held
        // key reaches the jump logic below from its second event on.
        setPressState((event.getRepeatCount() > 0) ? PRESS_STATE_DOWNREPEAT : PRESS_STATE_DOWN, event.getEventTime());

        switch(keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP :
            case KeyEvent.KEYCODE_DPAD_DOWN :
            case KeyEvent.KEYCODE_DPAD_LEFT :
            case KeyEvent.KEYCODE_DPAD_RIGHT :

            case KeyEvent.KEYCODE_BUTTON_L1 :
            case KeyEvent.KEYCODE_BUTTON_L2 :

            case KeyEvent.KEYCODE_BUTTON_R1 :
            case KeyEvent.KEYCODE_BUTTON_R2 :

                // The first press does nothing here, because its move happens on key up. Each
                // repeat jumps by the step size: holding right with a horizontal step of 3 moves
                // by 3 per repeat.
                if(getPressState() == PRESS_STATE_DOWNREPEAT) {
                    // If the current focus is a view, and the key is just held down, we will jump to the next focus
                    int direction = getViewDirectionFromKeyCode(keyCode);
                    ScrollGridLayoutManager layoutManager = (ScrollGridLayoutManager)getLayoutManager();
                    View nextFocused = null;
                    if ((direction != FOCUS_DIRECTION_UNKOWN) && (layoutManager != null)) {
                        // get the number of positions that it should jump
                        int stepSize = getStepSize(direction, event);

                        // move the focus
                        View focusedView = getFocusedChild();
                        nextFocused = layoutManager.moveFocus(focusedView, direction, stepSize);
                        if (nextFocused != null) {
                            nextFocused.requestFocus();
                        }
                    }
                }
                // Navigation keys are consumed even when no move took place, so they never reach
                // the parent's default handling.
                consumed = true;
                break;

            case KeyEvent.KEYCODE_BUTTON_SELECT :
                consumed = true;
                break;

            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }

        return consumed;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        Log.method(LOG_TAG, "onInterceptTouchEvent(" + e + ")");

        // Any touch clears key focus, including the layout manager's focused position, before
        // RecyclerView handles the gesture.
        clearFocus();
        return super.onInterceptTouchEvent(e);
    }

    //
    // PUBLIC METHODS
    //


    @Override
    public void setAdapter(Adapter adapter) {
        // Only ScrollGridAdapter is accepted, because step size lookup and click handling cast to
        // it. null fails instanceof and is refused too.
        if (!(adapter instanceof ScrollGridAdapter)) {
            throw new RuntimeException("adapter must be an instance of " + ScrollGridAdapter.class.getSimpleName());
        }

        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        // Only ScrollGridLayoutManager is accepted, because focus and key handling cast to it.
        // null is refused as well.
        if (!(layoutManager instanceof ScrollGridLayoutManager)) {
            throw new RuntimeException("layoutManager must be an instance of " + ScrollGridLayoutManager.class.getSimpleName());
        }

        super.setLayoutManager(layoutManager);
    }

    /**
     * Scrolls on both axes even while the one-direction lock is on.
     */
    public void scrollByIgnoreOneDirectionLock(int dx, int dy) {
        super.scrollBy(dx, dy);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        if (mOneDirectionScrollLock) {
            // Keeps only the larger axis, and a tie goes to vertical: (8, 3) becomes (8, 0), and
            // (5, -5) becomes (0, -5).
            if ( Math.abs(dx) > Math.abs(dy) ) {
                dy = 0;
            }
            else {
                dx = 0;
            }
        }
        super.scrollBy(dx, dy);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (mOneDirectionScrollLock) {
            // Same rule as scrollBy: the larger velocity is kept and a tie keeps the vertical one.
            if ( Math.abs(velocityX) > Math.abs(velocityY) ) {
                velocityY = 0;
            }
            else {
                velocityX = 0;
            }
        }
        return super.fling(velocityX, velocityY);
    }
}
