/*
 * Applies the shared continue-button behavior to address entry, treating any text with at least
 * one character as valid.
 */
package com.lanrofen.tv.authentication.partnerlocation.address;

import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationModalBehaviorManager;
import com.lanrofen.tv.modals.core.Modal;

public class PartnerLocationModalAddressBehaviorManager extends PartnerLocationModalBehaviorManager {
    private static final int VALID_ADDRESS_LENGTH = 1;

    public PartnerLocationModalAddressBehaviorManager(Modal modal) {
        super(modal);
    }

    @Override
    protected boolean isValidInput(int length) {
        // Empty text (length 0) disables continue; a length of 1 or more enables it.
        return length >= VALID_ADDRESS_LENGTH;
    }
}
