/*
 * Modal that reports a dismissal to a listener unless the dismissal was marked as coming from a
 * button.
 */
package com.lanrofen.tv.modals.core;

import android.content.DialogInterface;

/**
 * A specialized modal for recording.
 *
 */
public class RecordModal extends Modal
{
    /**
     * The dismiss listener.
     */
    public interface DismissListener
    {
        void onDismiss();
    }

    private boolean mButtonChecked; // set to true if a button click leads to dismissal
    private DismissListener mDismissListener;

    public static RecordModal newInstance(ModalConfig config)
    {
        RecordModal modal = new RecordModal();
        addArgs(modal, config);
        return modal;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Callers set the flag via setButtonChecked before a button-driven dismiss to suppress the
        // listener; the superclass dismissal runs either way.
        if (null != mDismissListener && !mButtonChecked) {
            mDismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    public void setButtonChecked(boolean buttonChecked)
    {
        this.mButtonChecked = buttonChecked;
    }

    public void setDismissListener(DismissListener listener)
    {
        this.mDismissListener = listener;
    }
}
