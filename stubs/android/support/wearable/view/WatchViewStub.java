/*
 * Stand-in for android.support.wearable.view.WatchViewStub of the wearable support library (not served by any
 * registry here). It reads the app:rectLayout and app:roundLayout attributes of its layout tag. Once the code that
 * created it (such as Activity.onCreate) has returned, it inflates the round layout on a round screen and the rect
 * layout otherwise into itself, then calls its OnLayoutInflatedListener. The app declares the two attributes
 * (format reference) in its own resources.
 */
package android.support.wearable.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    private int mRectLayout;
    private int mRoundLayout;
    private OnLayoutInflatedListener mListener;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, since this stand-in ships no styleable of its own.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) {
                mRectLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("roundLayout".equals(attrs.getAttributeName(i))) {
                mRoundLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
        // Posted to the main looper, so it runs after the creator's code and before the results the creator asked
        // for later (such as a GoogleApiClient connection).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inflateLayout();
            }
        });
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    private void inflateLayout() {
        boolean round = getResources().getConfiguration().isScreenRound() && mRoundLayout != 0;
        LayoutInflater.from(getContext()).inflate(round ? mRoundLayout : mRectLayout, this);
        if (mListener != null) {
            mListener.onLayoutInflated(this);
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
