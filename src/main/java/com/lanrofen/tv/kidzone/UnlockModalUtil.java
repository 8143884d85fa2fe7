/*
 * Builds a password-entry modal whose confirm button passes the typed text to the
 * parental-controls mediator to start an unlock check. The result arrives later as an event, not
 * from this method.
 */
package com.lanrofen.tv.kidzone;

import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.EditableText;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;

/**
 * Helper to create unlock modals
 */
public class UnlockModalUtil {
    public static Modal getUnlockModal(String title, String message, String textHint, int confirmButtonId) {
        final Modal modal = Modal.newInstance(ModalConfig.create()
                .title(title)
                .body(message)
                .editText(R.id.edit_text, textHint, EditableText.EditableTextType.PASSWORD)
                .button(confirmButtonId)
                .cancel());
        modal.addListener(confirmButtonId, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // The field is read at click time. The mediator must already be initialised with
                // an Activity.
                ParentalControlsMediator.getInstance().attemptUnlock(modal.getEnteredText(R.id.edit_text));
            }
        });
        return modal;
    }
}
