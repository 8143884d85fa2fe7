package com.lanrofen.commonwear.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrofen.commonwear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that inflates a message view and paints arrows and highlight circles onto its own
 * canvas. Because onDraw runs before the children are drawn, the arrows and highlights end up
 * beneath the child views.
 */
public class UxTipView extends FrameLayout {

    private class ArrowHolder {
        private View mFromView;
        /**
         * These are ratio points, not pixels. (0.5, 1.0) on a view at x=20, y=100 sized 200x50
         * resolves to (120, 150) at draw time.
         */
        private PointF mFromPoint;

        private View mToView;
        private PointF mToPoint;

        /**
         * Default constructor for a {@link ArrowHolder}. This holds all the information required to properly draw an
         * {@link ConvexArrowView} on the screen.
         * 
         * @param fromView
         *            the {@link View} used as base for the start point of the arrow.
         * @param fromPoint
         *            the ratio point over the previous view for the start point. Both X and Y are normalized in the
         *            [0.0f, 1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to
         *            its right-bottom corner.
         * @param toView
         *            the {@link View} used as base for the end point of the arrow.
         * @param toPoint
         *            the ratio point over the previous view for the end point. Both X and Y are normalized in the
         *            [0.0f, 1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to
         *            its right-bottom corner.
         */
        public ArrowHolder(final View fromView, final PointF fromPoint, final View toView, final PointF toPoint) {
            mFromView = fromView;
            mFromPoint = fromPoint;
            mToView = toView;
            mToPoint = toPoint;
        }
    }

    private static final String LOG_TAG = UxTipView.class.getSimpleName();

    private TextView mMessageView;
    private List<ArrowHolder> mArrowHolderList;
    private List<HighLightView> mHighLightViewList;

    private int mHighlightColor;
    private float mHighlightBorderSize;

    private int mArrowColor;
    private float mArrowConvexity;
    private float mArrowSize;

    /**
     * Set the border size of the highlight circles, in dp.
     * 
     * @param sizeDp
     *            the highlight border size in dp
     */
    private void setHighlightBorderSize(final float sizeDp) {
        mHighlightBorderSize = sizeDp;
    }

    /**
     * Set the color of the highlight circles.
     * 
     * @param highlightColor
     *            the highlight color
     */
    public void setHighlightColor(final int highlightColor) {
        mHighlightColor = highlightColor;
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public UxTipView(final Context context) {
        super(context);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public UxTipView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Available constructor to create a new View instance. See {@link View} for further details.
     */
    public UxTipView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Set the arrow convexity, which is directly passed to the {@link ConvexArrowView} before it's even drawn.
     * 
     * @param convexity
     *            the arrow's convexity
     */
    public void setArrowConvexity(final float convexity) {
        mArrowConvexity = convexity;
    }

    /**
     * Set the stroke size of the arrow in dp, which will be converted to pixels and passed to the
     * {@link ConvexArrowView} before it's even drawn.
     * 
     * @param sizeDp
     *            the size of the arrow(s) in dp
     */
    public void setArrowSize(final float sizeDp) {
        mArrowSize = sizeDp;
    }

    /**
     * Set the color of the arrow, which will be passed directly to the {@link ConvexArrowView} before it's even drawn.
     * 
     * @param arrowColor
     *            the color of the arrow(s)
     */
    public void setArrowColor(final int arrowColor) {
        mArrowColor = arrowColor;
    }

    /**
     * Get the {@link TextView} that contains a particular message.
     * 
     * @return the TextView where the message is located.
     */
    public TextView getMessageView() {
        return mMessageView;
    }

    /**
     * Set the message for this {@link UxTipView}.
     * 
     * @param message
     *            the message to be displayed.
     * @see TextView.setText(CharSequence)
     */
    public void setMessage(final String message) {
        mMessageView.setText(message);
    }

    /**
     * This sets the message on the bottom (vertically) of the screen.
     */
    public void setMessageOnBottom() {
        // The cast requires the message view's layout params to be FrameLayout params, which holds
        // while it is a direct child of this layout.
        final FrameLayout.LayoutParams p = (LayoutParams) mMessageView.getLayoutParams();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mMessageView.setLayoutParams(p);
    }

    /**
     * Initialize the view, instantiating all the required lists and setting up UX specific constants, like highlight
     * and arrow sizes and colors. The view is also inflated here.
     */
    private void init() {
        mArrowHolderList = new ArrayList<ArrowHolder>();
        mHighLightViewList = new ArrayList<HighLightView>();

        mArrowConvexity = 0.6f;
        mHighlightColor = getContext().getResources().getColor(R.color.ux_tip_highlight);
        mArrowColor = getContext().getResources().getColor(R.color.ux_tip_arrow);
        // getDimension gives pixels, and the sizes are kept in dp like the setters take them.
        final float density = getContext().getResources().getDisplayMetrics().density;
        mArrowSize = getContext().getResources().getDimension(R.dimen.ux_tip_arrow_size) / density;
        mHighlightBorderSize = getContext().getResources().getDimension(R.dimen.ux_tip_highlight_size) / density;
        // A layout with no background skips onDraw unless told otherwise.
        setWillNotDraw(false);

        // Get the view holder created on the XML inflating the layout into this instance.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.ui_tip_view, this);

        // Finally find the TextView that will receive the message
        mMessageView = (TextView) v.findViewById(R.id.message_view);
        // The inflated layout must contain message_view, or this line throws.
        mMessageView.setTextColor(getContext().getResources().getColor(R.color.ux_tip_view_message));
    }

    /**
     * Method called when a view is positioned and sized.
     * 
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

        Log.d(LOG_TAG, String.format("onLayout l=%d t=%d r=%d b=%d", l, t, r, b));
        Log.d(LOG_TAG, String.format("w=%d h=%d", getWidth(), getHeight()));

        // Arrow ends are resolved from the other views' positions at draw time, so a changed
        // layout must trigger a redraw.
        if (changed) {
            Log.d(LOG_TAG, "layout changed, requesting draw again");
            invalidate();
        }
    }

    /**
     * Draw this view on demand. This view will draw the {@link ArrowHolder} and {@link HighLightView} elements based on
     * the corresponding {@link List} in this class.
     * 
     * @param canvas
     *            the canvas for the parent to paint our main canvas on.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Log.d(LOG_TAG, "onDraw");

        // Draw the arrows first, then the highlights
        for (final ArrowHolder arrow : mArrowHolderList) {
            // A fresh arrow view is built on every pass and is never attached or laid out. It only
            // paints onto this canvas with the points computed in createArrow.
            createArrow(arrow).draw(canvas);
        }
        // Highlights come after the arrows so the circles and target copies sit on top of the
        // arrow ends.
        for (final HighLightView highLightView : mHighLightViewList) {
            highLightView.draw(canvas);
        }
    }

    /**
     * Add a new arrow to be drawn on the next {@link onDraw(Canvas)} call here.
     * 
     * @param fromView
     *            the {@link View} used as base for the start point of the arrow.
     * @param fromPoint
     *            the ratio point over the previous view for the start point. Both X and Y are normalized in the [0.0f,
     *            1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to its
     *            right-bottom corner.
     * @param toView
     *            the {@link View} used as base for the end point of the arrow.
     * @param toPoint
     *            the ratio point over the previous view for the end point. Both X and Y are normalized in the [0.0f,
     *            1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to its
     *            right-bottom corner.
     */
    public void addArrow(final View fromView, final PointF fromPoint, final View toView, final PointF toPoint) {
        // Nothing here removes entries, so every added arrow is redrawn on each pass and a
        // duplicate is drawn twice.
        mArrowHolderList.add(new ArrowHolder(fromView, fromPoint, toView, toPoint));
        invalidate();
    }

    /**
     * Add a new arrow to be drawn on the next {@link onDraw(Canvas)} call here. This method actually calls
     * {@link addArrow(View, PointF, View, PointF)} with <code>mMessageView</code> as the base view.
     * 
     * @param fromPoint
     *            the ratio point over the previous view for the start point. Both X and Y are normalized in the [0.0f,
     *            1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to its
     *            right-bottom corner.
     * @param toView
     *            the {@link View} used as base for the end point of the arrow.
     * @param toPoint
     *            the ratio point over the previous view for the end point. Both X and Y are normalized in the [0.0f,
     *            1.0f] range. (0.0f, 0.0f) will point to the view's left-upper corner and (1.0f, 1.0f) to its
     *            right-bottom corner.
     * @see addArrow(View, PointF, View, PointF)
     */
    public void addArrow(final PointF fromPoint, final View toView, final PointF toPoint) {
        // Here fromPoint is a ratio over the message view, so (0.5, 0.0) is the middle of its top
        // edge.
        addArrow(mMessageView, fromPoint, toView, toPoint);
    }

    /**
     * Create a new {@link ConvexArrowView} with the corresponding informations held by the <code>arrowHolder</code>.
     * This implementation is pretty fragile, since it doesn't take into account the view's visibility or if it exists
     * at all. The {@link ConvexArrowView} color, convexity and size is also customized here.
     * 
     * @param arrowHolder
     *            the arrow holder that have all the required informations.
     * @return a new {@link ConvexArrowView} instance for drawning later.
     */
    private ConvexArrowView createArrow(final ArrowHolder arrowHolder) {
        // getX and getY are relative to each view's parent, so both views should share this
        // layout's coordinate space for the points to land where intended. Color, size and
        // convexity are read at draw time, so changing them later affects every arrow already
        // added.
        final ConvexArrowView arrow = new ConvexArrowView(getContext());
        arrow.setColor(mArrowColor);
        arrow.setSize(convertDpToPixel(mArrowSize));
        arrow.setConvexity(mArrowConvexity);

        // Convert the FromView point, which is a ratio over the view (so I know where to start drawing the arrow)
        final PointF startPoint =
                new PointF(arrowHolder.mFromView.getX() + arrowHolder.mFromView.getWidth() * arrowHolder.mFromPoint.x,
                        arrowHolder.mFromView.getY() + arrowHolder.mFromView.getHeight() * arrowHolder.mFromPoint.y);

        // Convert the ToView point, which is a ratio over the view (so I know where to end drawing the arrow)
        final PointF endPoint =
                new PointF(arrowHolder.mToView.getX() + arrowHolder.mToView.getWidth() * arrowHolder.mToPoint.x,
                        arrowHolder.mToView.getY() + arrowHolder.mToView.getHeight() * arrowHolder.mToPoint.y);

        // and finally define the start and end point
        arrow.setStartPoint(startPoint);
        arrow.setEndPoint(endPoint);
        return arrow;
    }

    /**
     * Add a new circle "border" to be highlighted on the next {@link onDraw(Canvas)} call here.
     * 
     * @param v
     *            the {@link View} to be highlighted by this view.
     */
    public void addViewToHighlight(final View v) {
        // Size and color are applied to the highlight when it is added, so later calls to
        // setHighlightColor do not change existing highlights, unlike the arrow settings.
        final HighLightView highLightView = new HighLightView(getContext(), v);
        highLightView.setSize(convertDpToPixel(mHighlightBorderSize));
        highLightView.setColor(mHighlightColor);
        mHighLightViewList.add(highLightView);
        invalidate();
    }

    /**
     * Convert a given DP into PX.
     * 
     * @param dp
     *            the DP value from the resource file.
     * @return the PX value for painting a view on the screen.
     */
    private int convertDpToPixel(final float dp) {
        final DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        // The cast truncates toward zero: 1.5 dp at density 1.5 gives 2.25 px and returns 2.
        return (int) px;
    }
}
