/*
 * Holds the Agreement given at construction and hands it back unchanged from getAgreement; it
 * keeps no other state.
 */
package com.lanrofen.tv.authentication.event;

import com.lanrofen.core.model.Agreement;

public class AgreementEvent {

    private Agreement mAgreement;

    public AgreementEvent(Agreement agreement) {
        mAgreement = agreement;
    }

    public Agreement getAgreement() {
        return mAgreement;
    }

}
