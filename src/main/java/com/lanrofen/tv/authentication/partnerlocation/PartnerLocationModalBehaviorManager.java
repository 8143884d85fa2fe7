/*
 * Watches a text field and, on every text change, enables the modal's continue button only when
 * the subclass's isValidInput accepts the new text length. Only onTextChanged does any work, and
 * the modal it updates is fixed at construction.
 */
package com.lanrofen.tv.authentication.partnerlocation;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanrofen.tv.R;
import com.lanrofen.tv.modals.core.Modal;

public abstract class PartnerLocationModalBehaviorManager implements TextWatcher {
    private final static String TAG = "BehaviorManager";

    private final Modal mModal;

    public PartnerLocationModalBehaviorManager(Modal modal) {
        mModal = modal;
    }

    /**
     * Receives the full current text length, not the number of changed characters; returning false
     * disables the continue button.
     */
    protected abstract boolean isValidInput(int length);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean validInput = isValidInput(s.length());

        mModal.getButton(R.string.rightapp_continue).setEnabled(validInput);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
