package com.lanrofen.tv.modals;

import android.content.DialogInterface;

import com.lanrofen.tv.error.ErrorManager;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.ModalTitle;

/**
 * Displays an error message in a modal and clears the error state when dismissed.
 */
public class ErrorModal extends Modal {

    /**
     * Returns new instanceof ErrorModal
     * @param errorTitle the title to display
     * @param errorMessage the detailed error message to show
     * @return new ErrorModal
     */
    public static ErrorModal newInstance(String errorTitle, String errorMessage) {
        ErrorModal modal = new ErrorModal();
        ModalConfig modalConfig = ModalConfig.create()
                .title(errorTitle, ModalTitle.Severity.ERROR)
                .body(errorMessage)
                .ok();
        // The config travels in the fragment's arguments.
        addArgs(modal, modalConfig);
        return modal;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including back and OK, so the error state is cleared
        // however the modal closes.
        ErrorManager.getInstance().clearErrorState();
    }

}
