/*
 * Shows a popup list of options anchored just below a given view and reports which option was
 * picked. Option labels and optional accessibility descriptions arrive as string resource IDs and
 * are resolved to text only when setupPopupWindow runs. That method both builds the popup and
 * shows it. A click sends the anchor's position and the chosen option's resource ID to a weakly
 * held listener, then closes the popup. Closing hands focus back to the anchor view.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrofen.tv.R;

import java.lang.ref.WeakReference;

/**
 * PopupWindow containing a list of options.
 */

public class MoreOptionsPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    // popup window variables
    private Context mContext;
    private View mView;
    private int mViewPosition;
    private String[] mWindowOptions;
    private String[] mWindowOptionsContentDescriptions;
    private int[] mWindowOptionIDs; /* Contains the string resources of the options shown in the list */
    private int[] mWindowOptionIDsContentDescriptions; /* Contains the string resources used as
                                                          content descriptions of the options,
                                                          for accessibility. */
    private WeakReference<OnPopupWindowActionListener> mListener;

    /**
     * Only stores the arguments; nothing is inflated or resolved until setupPopupWindow.
     */
    public MoreOptionsPopupWindow(Context context, View view, int position, int[] windowOptionIDs, int[] windowOptionIDsContentDescriptions) {
        super();
        mContext = context;
        mView = view;
        mViewPosition = position;
        mWindowOptionIDs = windowOptionIDs;
        mWindowOptionIDsContentDescriptions = windowOptionIDsContentDescriptions;
    }

    public void setListener(WeakReference<OnPopupWindowActionListener> listener) {
        mListener = listener;
    }

    public void setupPopupWindow() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_layout, null);
        ListView popupWindowList = (ListView) popupView.findViewById(R.id.popupWindowList);
        boolean hasContentDescriptions = mWindowOptionIDsContentDescriptions != null;
        // Content descriptions are optional, but when given they must pair one to one with the
        // options. For example, 3 options with 2 descriptions throws before anything is inflated
        // or shown.
        if (hasContentDescriptions && mWindowOptionIDs.length != mWindowOptionIDsContentDescriptions.length) {
            throw new IllegalArgumentException("mismatch between content and content descriptions.");
        }
        mWindowOptions = new String[mWindowOptionIDs.length];
        if (hasContentDescriptions) {
            // When no descriptions are given this array stays null and is passed to the adapter as
            // null.
            mWindowOptionsContentDescriptions = new String[mWindowOptionIDsContentDescriptions.length];
        }
        for (int x = 0; x < mWindowOptionIDs.length; x++) {
            mWindowOptions[x] = mContext.getString(mWindowOptionIDs[x]);
            if (hasContentDescriptions) {
                mWindowOptionsContentDescriptions[x] = mContext.getString(mWindowOptionIDsContentDescriptions[x]);
            }
        }
        ArrayAdapter popupAdapter = new MoreOptionsPopupAdapter(mContext, R.layout.popup_row,
                R.id.popup_row, mWindowOptions, mWindowOptionsContentDescriptions);
        popupWindowList.setAdapter(popupAdapter);

        int[] location = new int[2];
        // Fills location with the anchor's top-left screen coordinates.
        mView.getLocationOnScreen(location);

        setContentView(popupView);
        setWidth((int) mContext.getResources().getDimension(R.dimen.popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        setBackgroundDrawable(new BitmapDrawable());
        // Adding the anchor's height places the popup directly beneath it. For example, an anchor
        // at (40, 200) with height 60 puts the popup at (40, 260).
        showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1] + mView.getHeight());
        final PopupWindow window = this; // needed for below
        popupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mListener.get() != null) {
                    // The click position indexes mWindowOptionIDs because the adapter's rows were
                    // built in that same order. The listener receives the resource ID, not the row
                    // index or text.
                    mListener.get().onAction(mViewPosition, mWindowOptionIDs[position]);
                }
                window.dismiss();       // make sure the popup window is dismissed on selection
            }
        });
        // Tells accessibility services that a new window appeared so the list can be announced.
        popupWindowList.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onDismiss() {
        // Returns focus to the anchor so navigation resumes from it, and announces that focus to
        // accessibility services.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        // Clears the anchor's activated state when the popup closes.
        mView.setActivated(false);
    }
}
