/*
 * Scroll-driven parallax header: the view inflates an image layout, masks loaded bitmaps with a
 * drawable through a Glide transformation, and on each scroll step moves and fades itself within
 * ranges read from resources. Scroll input reaches update() in one of two ways: a RecyclerView or
 * GridView listener passes per-step deltas, or a ViewTreeObserver listener turns a view's absolute
 * scroll position into deltas. update() keeps the running position in mScrollY. With the
 * parallaxTitle attribute set, a second TextView is inflated into the window's root view; after
 * setTitle it is moved, scaled and width-limited while the toolbar background fades in. Drawer
 * callbacks hide that title while a drawer moves or is open, and detaching removes the title,
 * stops the listeners and unregisters from the drawer.
 */
package com.lanrofen.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanrofen.widget.R;
import com.lanrofen.widget.util.DrawerListenerCallback;
import com.lanrofen.widget.util.Range;
import com.lanrofen.widget.view.GridView;

/**
 * Very basic implementation of scroll based parallax image.
 *
 * It expects that there is a 1:1 relationship between screen px and scroller px.
 * It moves image up when scrolling up and down when scrolling down.
 * It doesn't allow image to leave the screen
 */
public class ParallaxImageView extends AbstractRemoteImageView implements DrawerLayout.DrawerListener {
    private static final String LOG_TAG = ParallaxImageView.class.getSimpleName();

    private static final String SUPER_STATE = "super_state";
    private static final String SCROLL_VIEW_Y_STATE = "scroll_view_y";
    private static final String IMAGE_Y_STATE = "image_y";
    private static final String IMAGE_ALPHA_STATE = "image_alpha";
    private static final String IMAGE_ACTIVE_RANGE_STATE = "image_active_range";
    private static final String TITLE_Y_STATE = "title_y";
    private static final String TITLE_X_STATE = "title_x";
    private static final String TITLE_SCALE_STATE = "title_current_scale";
    private static final String TOOL_BAR_ALPHA_STATE = "tool_bar_alpha";
    private static final String TITLE_ACTIVE_RANGE_STATE = "title_active_range";

    /**
     * Running scroll position with its sign flipped: it starts at 0 and falls as positive dy
     * arrives, so scrolling 30 px down from the top leaves -30. It is also saved and restored as
     * instance state.
     */
    private float mScrollY = 0;
    private float mImageScrollRatio;
    private Range mImageYRange;
    private Range mImageAlphaRange;
    /**
     * Interval of mScrollY values over which the image reacts; update() leaves the image alone for
     * steps that fall wholly outside it.
     */
    private Range mImageActiveRange;
    /**
     * Alpha change per scroll px, chosen so alpha crosses its whole range over the same scroll
     * distance that Y needs to cross mImageYRange.
     */
    private float mImageAlphaRatio;
    private boolean mInitialized;
    private RecyclerViewScrollListener mRecyclerViewScrollListener = new RecyclerViewScrollListener();
    private ViewScrollListener mViewScrollListener = new ViewScrollListener();
    private TextView mToolbarTitle;
    private View mToolbar;
    private float mTitleY;
    private TextView mTitle;
    private float mTitleRightPadding;
    private Range mTitleXRange;
    private float mTitleXMovementRatio;
    private Range mTitleYRange;
    private Range mTitleScaleRange;
    private float mTitleScaleRatio;
    private Range mToolbarAlphaRange;
    private float mToolbarAlphaRatio;
    /**
     * Set from the parallaxTitle attribute. Only the three-argument constructor, also reached from
     * the two-argument one, reads it, so a view built with just a Context never gets the floating
     * title.
     */
    private boolean mParallaxTitle;
    private String mTitleText;
    private Range mTitleActiveRange;
    /**
     * Kept as an int because Drawable.setAlpha takes an int, and reused when setTitleVisibility
     * shows the title.
     */
    private int mToolbarAlpha;
    private float mTitleX;
    private float mTitleScale;
    /**
     * This and mMaxTitleWidth stay 0 until calculateToolbarSpace runs.
     */
    private int mScreenWidth;
    private int mMaxTitleWidth;
    private DrawerListenerCallback mDrawerListenerCallback;
    private boolean mTitleInitialized;
    private View mContainer;
    /**
     * Remembers that the drawer finished opening, so the idle state that follows keeps the title
     * hidden.
     */
    private boolean mDrawerOpen;

    public ParallaxImageView(Context context)
    {
        super(context);
        initParallax();
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (attrs != null)
        {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ParallaxImageView, defStyle, defStyle);
            mParallaxTitle = a.getBoolean(R.styleable.ParallaxImageView_parallaxTitle, false);
            mTitleText = a.getString(R.styleable.ParallaxImageView_titleText);
            a.recycle();
        }
        initParallax();
    }

    public ParallaxImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public boolean isParallaxTitle()
    {
        return mParallaxTitle;
    }

    /**
     * Overridden as a no-op; all inflation and wiring for this view happens in initParallax, which
     * every constructor calls after super.
     */
    @Override
    protected void init() {
        // NO-OP
    }

    private void initParallax() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.parallax_image, this, true);

        mImageView = (ImageView) findViewById(R.id.widget_parallax_image);
        // Bitmaps loaded through the inherited transformation field are run through maskImage.
        mBitmapTransformation = new MaskingTransformation(mContext);

        // Calculate scroll and alpha ratios
        TypedValue scrollRatio = new TypedValue();
        getResources().getValue(R.dimen.parallax_scroll_ratio, scrollRatio, true);
        mImageScrollRatio = scrollRatio.getFloat();

        final float imageTop = getResources().getDimension(R.dimen.parallax_image_top);
        float imageBottom = getResources().getDimension(R.dimen.parallax_image_bottom);
        mImageYRange = Range.create(imageTop, imageBottom);

        TypedValue imageAlphaMin = new TypedValue();
        getResources().getValue(R.dimen.parallax_image_alpha_min, imageAlphaMin, true);
        TypedValue imageAlphaMax = new TypedValue();
        getResources().getValue(R.dimen.parallax_image_alpha_max, imageAlphaMax, true);
        mImageAlphaRange = Range.create(imageAlphaMin.getFloat(), imageAlphaMax.getFloat());
        // Worked example: an alpha range of size 0.5, a Y range of 200 and a scroll ratio of 0.5
        // give 0.5 / 200 * 0.5 = 0.00125 per px. Over 400 px of scroll the image then moves 200 px
        // and loses the full 0.5 alpha together.
        mImageAlphaRatio = (mImageAlphaRange.getSize() / mImageYRange.getSize()) * mImageScrollRatio;

        // Init Image y and alpha
        if (!mInitialized) {
            // Starts at the Y range's max with full alpha. With the numbers above, the active
            // range becomes [-400, 0], exactly the scroll span over which Y and alpha reach their
            // other ends.
            setY(mImageYRange.getMax());
            setAlpha(mImageAlphaRange.getMax());

            // Init range of when we should move the image, and set Y
            mImageActiveRange = Range.create(-(mImageYRange.getSize() / mImageScrollRatio), 0);
        }

        // The title is inflated here but gets its ranges and position only when setTitle supplies
        // the toolbar title to measure from.
        if (mParallaxTitle)
        {
            // Get properties from resource;
            mTitleRightPadding = getResources().getDimension(R.dimen.parallax_title_right_padding);
            inflateTitle(inflater);
        }
    }

    /**
     * inflates the title view
     * @param inflater
     */
    private void inflateTitle(LayoutInflater inflater)
    {
        // inflate the title into the window's root view
        ViewGroup rootView = (ViewGroup) ((Activity)mContext).getWindow().getDecorView().getRootView();
        // Attached to the window's root rather than to this view, so it can sit over the toolbar;
        // for the same reason onDetachedFromWindow removes it separately. mContext must be an
        // Activity, or the cast throws ClassCastException.
        inflater.inflate(R.layout.parallax_title, rootView, true);

        mTitle = (TextView) rootView.findViewById(R.id.parallax_title_view);
    }

    /**
     * Derives every title range from where the toolbar's own title currently sits in the window
     * and from dimension resources, then resets title, scale and toolbar alpha to their starting
     * values. Y is the driving axis: X, scale and toolbar alpha each get a per-px ratio of their
     * range size over the Y range size. All four therefore reach their far ends together once the
     * title has crossed the whole Y range, which is also the length of mTitleActiveRange.
     */
    private void initTitleRanges(TextView toolbarTitle)
    {
        // Title X Position
        int[] location = new int[2];
        toolbarTitle.getLocationInWindow(location);
        final float titleRight = getResources().getDimension(R.dimen.parallax_title_right);
        mTitleXRange = Range.create(location[0], titleRight);

        // Title Y Position
        float titleBottom = getResources().getDimension(R.dimen.parallax_title_bottom);
        mTitleYRange = Range.create(location[1], titleBottom);

        // Title X Movement Ratio
        mTitleXMovementRatio = mTitleXRange.getSize() / mTitleYRange.getSize();

        // Title Scale
        TypedValue titleScaleMin = new TypedValue();
        getResources().getValue(R.dimen.parallax_title_scale_min, titleScaleMin, true);
        TypedValue titleScaleMax = new TypedValue();
        getResources().getValue(R.dimen.parallax_title_scale_max, titleScaleMax, true);
        mTitleScaleRange = Range.create(titleScaleMin.getFloat(), titleScaleMax.getFloat());
        // For example, a scale range of size 0.5 over a 100 px Y range gives 0.005 scale per px.
        mTitleScaleRatio = (mTitleScaleRange.getSize() / mTitleYRange.getSize());

        // Toolbar Alpha
        int toolbarAlphaMin = getResources().getInteger(R.integer.parallax_tool_bar_alpha_min);
        int toolbarAlphaMax = getResources().getInteger(R.integer.parallax_tool_bar_alpha_max);
        mToolbarAlphaRange = Range.create(toolbarAlphaMin, toolbarAlphaMax);
        mToolbarAlphaRatio = (mToolbarAlphaRange.getSize() / mTitleYRange.getSize());

        // range of when we should move the title
        mTitleActiveRange = Range.create(-mTitleYRange.getSize(), 0);

        // For the sake of init we'll set title to top, in case we need to move it later
        mTitleY = mTitleYRange.getMax();
        mTitleX = mTitleXRange.getMax();
        mTitleScale = mTitleScaleRange.getMax();
        // The toolbar starts at its minimum alpha while the title starts at its maximum Y, X and
        // scale, matching an unscrolled list.
        mToolbarAlpha = (int) mToolbarAlphaRange.getMin();
        mInitialized = true;

    }

    /**
     * Cuts the bitmap to the shape of the mask_hero drawable. The mask is stretched to the
     * bitmap's size and the bitmap is drawn onto a new bitmap. The mask is then drawn over it in
     * DST_IN mode, which keeps the bitmap's colours and multiplies its alpha by the mask's alpha.
     * The drawable must be a BitmapDrawable, or the cast throws.
     */
    private Bitmap maskImage(Bitmap bitmap) {
        Drawable masking = ContextCompat.getDrawable(mContext, R.drawable.mask_hero);

        Bitmap maskImage = ((BitmapDrawable) (masking)).getBitmap();

        maskImage = Bitmap.createScaledBitmap(maskImage, bitmap.getWidth(), bitmap.getHeight(), true);
        // ARGB_8888 keeps an alpha channel, which DST_IN needs to hold the cut-out.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        canvas.setBitmap(result);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(maskImage, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Re-creates the listener if onDetachedFromWindow nulled it, then moves it onto the given
     * RecyclerView, replacing whatever listener setOnScrollListener held there.
     */
    public void initRecyclerViewScrollListener(RecyclerView recyclerView) {
        if (mRecyclerViewScrollListener == null) {
            mRecyclerViewScrollListener = new RecyclerViewScrollListener();
        }
        mRecyclerViewScrollListener.setView(recyclerView);
    }

    /**
     * Uses the same listener object as the RecyclerView path, so both sources can feed update()
     * and a single stop() releases both.
     */
    public void initGridViewScrollListener(GridView gridView)
    {
        if (mRecyclerViewScrollListener == null) {
            mRecyclerViewScrollListener = new RecyclerViewScrollListener();
        }
        mRecyclerViewScrollListener.setView(gridView);
    }

    public void initViewScrollListener(View view) {
        // Removing first stops a repeated call on the same view from registering the listener
        // twice, which would apply each scroll twice.
        view.getViewTreeObserver().removeOnScrollChangedListener(mViewScrollListener);
        if (mViewScrollListener == null) {
            mViewScrollListener = new ViewScrollListener();
        }
        mViewScrollListener.setView(view);
        view.getViewTreeObserver().addOnScrollChangedListener(mViewScrollListener);
    }

    /**
     * Calculates the available space to put the parallax title
     * @param spaceOccupiers UI elements that occupy space around title
     */
    public void calculateToolbarSpace(View ... spaceOccupiers) {
        // Get Screen Width
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;

        // Widths of visible, non-null occupiers are summed. For example, a 1080 px screen with 200
        // px of icons and a title starting at x 72 leaves 1080 - 200 - 72 = 808 px. setTitle must
        // have run first, since this reads mTitleXRange and applyTitleWidthRules uses mTitle.
        int occupiedSpace = 0;
        for (View spaceOccupier : spaceOccupiers) {
            if (spaceOccupier != null && spaceOccupier.getVisibility() == View.VISIBLE) {
                occupiedSpace += spaceOccupier.getWidth();
            }
        }

        // Max width of text is the available space where we can move the title
        mMaxTitleWidth = mScreenWidth - occupiedSpace - (int) mTitleXRange.getMin();

        applyTitleWidthRules();
    }

    /**
     * Binds the floating title to the toolbar. The first toolbar passed is kept for good, and the
     * title is set up only once unless force is true. Forcing calls toggleTitle(true), which, when
     * an earlier setTitle stored the toolbar title and container, rebuilds the ranges again and
     * resets the image to its unscrolled state.
     */
    public void setTitle(TextView toolbarTitle, View toolbar, View container, boolean force) {
        if (mToolbar == null)
        {
            mToolbar = toolbar;
        }
        if (mParallaxTitle && mTitle != null && (!mTitleInitialized || force))
        {
            initTitleRanges(toolbarTitle);

            if (force) {
                toggleTitle(true);
            }
            // The titleText attribute wins over the toolbar's own text.
            mTitle.setText(mTitleText != null ? mTitleText : toolbarTitle.getText());

            // Initialize pivot; scaling should occur from the left
            mTitle.setPivotX(-mTitle.getWidth() / 2);

            mTitle.setY(mTitleY);
            mTitle.setX(mTitleX);
            mTitle.setScaleY(mTitleScale);
            mTitle.setScaleX(mTitleScale);
            // These must be stored before setTitleVisibility, which dereferences them.
            mToolbarTitle = toolbarTitle;
            mContainer = container;
            mTitleInitialized = true;

            setTitleVisibility(true);
        }
    }

    /**
     * Switches between the two title modes. Visible: the floating title shows, the toolbar
     * background uses the current parallax alpha, the toolbar's own title is gone and the
     * container has no top padding, so content runs under the toolbar. Hidden: the floating title
     * is invisible, the toolbar is fully opaque (255), its own title returns and the container is
     * padded down by the toolbar height.
     */
    private void setTitleVisibility(boolean isVisible) {
        mTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mToolbar.getBackground().setAlpha(isVisible ? mToolbarAlpha : 255);
        mToolbarTitle.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mContainer.setPadding(0, isVisible ? 0 : mToolbar.getHeight(), 0, 0);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // NO-OP
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mDrawerOpen = true;
        if (mTitle!=null) {
            mTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mDrawerOpen = false;
        if (mTitle!=null) {
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any drag or settle hides the title. On return to idle it reappears only if the drawer ended
     * closed, which mDrawerOpen records through onDrawerOpened and onDrawerClosed.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState != DrawerLayout.STATE_IDLE) {
            if (mTitle!=null) {
                mTitle.setVisibility(View.GONE);
            }
        } else if (!mDrawerOpen && mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
        }
    }


    private class MaskingTransformation extends BitmapTransformation {

        public MaskingTransformation(Context context) {
            super(context);
        }

        /**
         * Ignores the pool and the requested size; the output has the input's size.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return maskImage(toTransform);
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key for transformed images, so it must stay stable
            // and distinct from other transformations.
            return "ParallaxImageView.MaskingTransformation";
        }
    }

    private class ViewScrollListener implements ViewTreeObserver.OnScrollChangedListener
    {
        private View mView;

        public void setView(View view)
        {
            mView = view;
        }

        @Override
        public void onScrollChanged()
        {
            // getScrollY is an absolute position, not a delta. Because mScrollY holds the negated
            // previous position, dy + mScrollY is the step: a previous scroll of 100 (mScrollY
            // -100) and a new one of 130 pass 30, and update leaves mScrollY at -130. Zero steps
            // are skipped.
            final float dy = mView.getScrollY();
            if (mScrollY+dy != 0) {
                update(dy+mScrollY);
            }
        }

        public void stop()
        {
            if (mView != null) {
                mView.getViewTreeObserver().removeOnScrollChangedListener(this);
            }
        }
    }

        /**
         * Scroll listener to provide parallax effect
         */
    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        private RecyclerView mRecyclerView;
        private GridView mGridView;

        /**
         * Leaves any earlier GridView before joining the new one, so the listener stays on one
         * grid at a time.
         */
        public void setView(GridView gridView) {
            if (mGridView != null) {
                mGridView.removeOnScrollListener(this);
            }
            mGridView = gridView;
            mGridView.addOnScrollListener(this);
        }

        public void setView(RecyclerView recyclerView) {
            if (mRecyclerView != null) {
                mRecyclerView.setOnScrollListener(null);
            }
            mRecyclerView = recyclerView;
            // setOnScrollListener replaces the single slot rather than adding to a list, so
            // nulling it in stop() fully detaches.
            mRecyclerView.setOnScrollListener(this);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // RecyclerView already supplies a per-step delta, positive when content scrolls down.
            update(dy);
        }

        public void stop()
        {
            if (mGridView != null) {
                mGridView.stop();
            }
            if (mRecyclerView != null) {
                mRecyclerView.setOnScrollListener(null);
            }
            // Dropping both references keeps the listener from holding on to the lists after
            // stop().
            mGridView = null;
            mRecyclerView = null;
        }
    }

    /**
     * Applies one scroll step. The new mScrollY is the old one minus dy, and the interval between
     * old and new is tested against each active range, so a fling that jumps past an end still
     * gets its final clamped move. For example, mScrollY 0 and dy 30 give [-30, 0]; this overlaps
     * the image range [-400, 0], and at ratio 0.5 the image moves 15 px up.
     */
    private void update(float dy)
    {
        // Calculate scroll ranges
        final float updatedScrollViewY = mScrollY - dy;
        Range scrollRange;
        // The range is built with the lower value first, whichever way the step went.
        if (dy > 0)
        {
            scrollRange = Range.create(updatedScrollViewY, mScrollY);
        }
        else
        {
            scrollRange = Range.create(mScrollY, updatedScrollViewY);
        }
        mScrollY = updatedScrollViewY;

        // Update image
        if (mImageActiveRange.overlaps(scrollRange)) {

            // Update Image Y
            updateImageY(dy);

            // Update Image Alpha
            updateImageAlpha(dy);
        }

        // Update Title
        if (mParallaxTitle && mTitleActiveRange != null && mTitleActiveRange.overlaps(scrollRange)) {
            // Update Title Y
            updateTitleY(dy);

            // Update Title X
            updateTitleX(dy);

            // Update Title scale
            updateTitleScale(dy);

            // Update Toolbar alpha
            updateToolbarAlpha(dy);

            // Width is recomputed after each move because both the title's left edge and its scale
            // have changed.
            applyTitleWidthRules();
        }
    }

    /**
     * setWidth works in unscaled px, so the space from the title's left edge to the screen edge is
     * divided by the scale before padding is taken off. Screen 1080, left 200, scale 1.5 and
     * padding 16 give 880 / 1.5 - 16 = 570 after the int cast. The result is capped at
     * mMaxTitleWidth.
     */
    private void applyTitleWidthRules()
    {
        // The title has enough space to move position and scale, the only thing we need to make sure is that it
        // won't extend beyond the right side ellipsizing the text. If it does, we should reduce the text width.
        int[] position = new int[2];
        mTitle.getLocationInWindow(position);

        int availableWidth = (int) (((mScreenWidth - position[0]) / mTitle.getScaleX()) - mTitleRightPadding);
        if (availableWidth > mMaxTitleWidth)
        {
            mTitle.setWidth(mMaxTitleWidth);
        }
        else
        {
            mTitle.setWidth(availableWidth);
        }
    }

    /**
     * Scrolling down (dy > 0) lowers Y, so the image slides up at mImageScrollRatio of the content
     * speed, clamped to mImageYRange.
     */
    private void updateImageY(float dy)
    {
        // Update Y
        final float updatedY = getY() - (mImageScrollRatio * dy);

        // Keep image inside range (so it won't go above/below screen)
        final float imageY = mImageYRange.limit(updatedY);
        setY(imageY);
    }

    /**
     * Scrolling down dims the image by mImageAlphaRatio per px and scrolling up restores it,
     * clamped to mImageAlphaRange.
     */
    private void updateImageAlpha(float dy)
    {

        // Update Alpha
        final float updatedAlpha = getAlpha() - (mImageAlphaRatio * dy);

        // Keep alpha inside range (so it won't disappear completely)
        final float alpha = mImageAlphaRange.limit(updatedAlpha);
        setAlpha(alpha);

    }

    /**
     * The title follows the scroll 1:1 in Y, so it crosses its Y range in exactly the length of
     * mTitleActiveRange.
     */
    private void updateTitleY(float dy)
    {
        // Update Y
        final float updatedY = mTitle.getY() - dy;

        // Keep title inside range
        final float titleY = mTitleYRange.limit(updatedY);
        mTitle.setY(titleY);
    }

    /**
     * X shifts by mTitleXMovementRatio per Y px. It reads the current position back from the view,
     * because mTitleX holds only the starting or restored value.
     */
    private void updateTitleX(float dy)
    {
        // Update X
        final float updatedX = mTitle.getX() - (mTitleXMovementRatio * dy);

        // Keep title inside range
        final float x = mTitleXRange.limit(updatedX);
        mTitle.setX(x);
    }

    /**
     * Scale is applied to both axes so the text keeps its proportions.
     */
    private void updateTitleScale(float dy)
    {
        // Update scale
        final float updatedScale = mTitle.getScaleX() - (mTitleScaleRatio * dy);

        // Keep scale inside range
        final float scale = mTitleScaleRange.limit(updatedScale);
        mTitle.setScaleX(scale);
        mTitle.setScaleY(scale);
    }

    /**
     * The sign is the reverse of the title updates: scrolling down (dy > 0) raises the toolbar
     * alpha while the title shrinks and rises.
     */
    private void updateToolbarAlpha(float dy)
    {
        // Update alpha
        final float updatedAlpha = mToolbarAlpha + (mToolbarAlphaRatio * dy);

        // Keep alpha inside range
        mToolbarAlpha = (int) mToolbarAlphaRange.limit(updatedAlpha);
        mToolbar.getBackground().setAlpha(mToolbarAlpha);
    }

    /**
     * toggleTitle(false) returns the toolbar to its opaque, self-titled state before the floating
     * title is removed. That title lives in the window's root view, not under this view. Listeners
     * are then stopped and nulled; the init methods make new ones if the view is used again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        toggleTitle(false);
        if (mDrawerListenerCallback != null)
        {
            mDrawerListenerCallback.unregister(this);
        }
        if (mTitle != null) {
            ((ViewGroup) mTitle.getParent()).removeView(mTitle);
            mTitle = null;
        }
        if (mViewScrollListener != null) {
            mViewScrollListener.stop();
            mViewScrollListener = null;
        }
        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.stop();
            mRecyclerViewScrollListener = null;
        }
    }

    /**
     * Does nothing until setTitle has stored the toolbar title, toolbar and container and the
     * ranges are ready. Showing re-measures the ranges from the toolbar title's current window
     * position and resets mScrollY, image Y and alpha to the unscrolled start, so the title's
     * starting values and the image agree.
     */
    public void toggleTitle(boolean hasFocus)
    {
        if (mInitialized && mToolbarTitle != null && mToolbar != null && mContainer != null) {
            if (hasFocus) {
                initTitleRanges(mToolbarTitle);

                // For the sake of restoring it properly, we should make sure that the image will appear
                mScrollY = 0;
                setY(mImageYRange.getMax());
                setAlpha(mImageAlphaRange.getMax());
            }
            setTitleVisibility(hasFocus);
        }
    }

    /**
     * save current position as std state is read-only
     *
     * @return bundle (current position)
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // A Bundle wraps the parent's state under SUPER_STATE so this view's own keys can sit
        // beside it. Title keys are written only in parallax-title mode, and then mTitle is read.
        final Bundle bundle = new Bundle();

        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        bundle.putFloat(SCROLL_VIEW_Y_STATE, mScrollY);
        bundle.putFloat(IMAGE_Y_STATE, getY());
        bundle.putFloat(IMAGE_ALPHA_STATE, getAlpha());
        bundle.putParcelable(IMAGE_ACTIVE_RANGE_STATE, mImageActiveRange);

        if (mParallaxTitle)
        {
            bundle.putFloat(TITLE_Y_STATE, mTitle.getY());
            bundle.putFloat(TITLE_X_STATE, mTitle.getX());
            bundle.putFloat(TITLE_SCALE_STATE, mTitle.getScaleX());
            bundle.putParcelable(TITLE_ACTIVE_RANGE_STATE, mTitleActiveRange);
            bundle.putInt(TOOL_BAR_ALPHA_STATE, mToolbarAlpha);
        }
        return bundle;
    }

    /**
     * restore current position
     *
     * @param state parcelable bundle with saved position
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            mScrollY = bundle.getFloat(SCROLL_VIEW_Y_STATE);
            setY(bundle.getFloat(IMAGE_Y_STATE));
            setAlpha(bundle.getFloat(IMAGE_ALPHA_STATE));
            mImageActiveRange = bundle.getParcelable(IMAGE_ACTIVE_RANGE_STATE);
            // If the title keys were not saved, Bundle gives null for this range and 0 for the
            // numbers that follow; a null mTitleActiveRange makes update() skip the title.
            mTitleActiveRange = bundle.getParcelable(TITLE_ACTIVE_RANGE_STATE);
            mTitleY = bundle.getFloat(TITLE_Y_STATE);
            mTitleX = bundle.getFloat(TITLE_X_STATE);
            mTitleScale = bundle.getFloat(TITLE_SCALE_STATE);
            mToolbarAlpha = bundle.getInt(TOOL_BAR_ALPHA_STATE);

            mInitialized = true;

            // The parent's own Parcelable is unwrapped and passed on, since the parent is handed
            // what it produced rather than this Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE));

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Registers this view as a drawer listener through the callback; onDetachedFromWindow
     * unregisters it.
     */
    public void setDrawerListenerCallback(DrawerListenerCallback drawerListenerCallback) {
        mDrawerListenerCallback = drawerListenerCallback;
        mDrawerListenerCallback.register(this);
    }
}
