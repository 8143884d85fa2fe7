/*
 * Opens a MoreOptionsPopupWindow for the clicked item and sends the chosen action back to an
 * OnPopupWindowActionListener. The position comes from the clicked view's tag, and the action ids
 * with their optional content descriptions are fixed when the listener is built.
 */
package com.lanrofen.tv.mylibrary;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class PopupWindowSpawningClickListener implements View.OnClickListener {

    private Context mContext;
    /**
     * Held weakly, so this click listener does not keep the action listener alive.
     */
    private WeakReference<OnPopupWindowActionListener> mOnPopupWindowActionListener;
    private int[] mActions;
    /**
     * Stays null when the three-argument constructor is used.
     */
    private int[] mActionsContentDescriptions;

    public PopupWindowSpawningClickListener(Context context,
                                            OnPopupWindowActionListener onPopupWindowActionListener, int[] actions) {
        mContext = context;
        mOnPopupWindowActionListener = new WeakReference<>(onPopupWindowActionListener);
        mActions = actions;
    }

    public PopupWindowSpawningClickListener(Context context,
                                            OnPopupWindowActionListener onPopupWindowActionListener,
                                            int[] actions, int[] actionsContentDescriptions) {
        this(context, onPopupWindowActionListener, actions);
        mActionsContentDescriptions = actionsContentDescriptions;
    }

    @Override
    public void onClick(View v) {
        // The view stays activated while its popup is shown.
        v.setActivated(true);

        // The tag must be an Integer; a missing tag or one of any other type throws here before
        // the popup is built.
        int position = (Integer) v.getTag();
        MoreOptionsPopupWindow popupWindow = new MoreOptionsPopupWindow(mContext, v, position,
                mActions, mActionsContentDescriptions);
        popupWindow.setListener(mOnPopupWindowActionListener);
        popupWindow.setupPopupWindow();
    }
}
