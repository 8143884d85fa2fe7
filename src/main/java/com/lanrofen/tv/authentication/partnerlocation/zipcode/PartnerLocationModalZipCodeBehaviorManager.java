package com.lanrofen.tv.authentication.partnerlocation.zipcode;

import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationModalBehaviorManager;
import com.lanrofen.tv.modals.core.Modal;

/**
 * A Modal behavior manager that determines a valid userInput for a partner location modal's
 * zip code entry field. A user input is valid as long as it is at least {@link #VALID_ZIP_LENGTH}
 * characters long.
 */

public class PartnerLocationModalZipCodeBehaviorManager extends PartnerLocationModalBehaviorManager {

    private static final int VALID_ZIP_LENGTH = 5;

    public PartnerLocationModalZipCodeBehaviorManager(final Modal modal) {
        super(modal);
    }

    @Override
    protected boolean isValidInput(int inputLength) {
        // Only a lower bound is checked, so any length of five or more passes: 4 fails, while 5
        // and 9 both pass.
        return (inputLength >= VALID_ZIP_LENGTH);
    }
}
