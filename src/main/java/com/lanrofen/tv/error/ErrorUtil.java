/*
 * Shows the error carried by an ErrorModalEvent in an ErrorModal, using the error's title and
 * description and the fragment tag "modalTag". Known and unknown errors reach the same modal.
 */
package com.lanrofen.tv.error;

import android.app.FragmentManager;
import android.content.Context;

import com.lanrofen.tv.event.ErrorModalEvent;
import com.lanrofen.tv.modals.ErrorModal;

public class ErrorUtil {

    public static void displayError(final Context context, FragmentManager fragmentManager, ErrorModalEvent errorModalEvent) {

        if(errorModalEvent.getError().isUnknown()) {

        }
        ErrorModal.newInstance(
                errorModalEvent.getError().getTitle(),
                errorModalEvent.getError().getDescription())
                .show(fragmentManager, "modalTag");
    }
}
