package com.lanrofen.tv.authentication.event;

import com.lanrofen.core.model.Agreement;

/**
 * Login outcome for listeners. Message and agreement stay null unless the matching constructor
 * sets them.
 */
public class LoginEvent {

    /**
     * The possible login status response.
     */
    public static enum LoginStatus {
        SUCCESS,
        CANCELLED,
        ERROR,
        BAD_CREDENTIAL,

        // Auto auth response was completed
        AUTO_AUTH_COMPLETE,

        // Agreement events
        AGREEMENT_SHOW,
        AGREEMENT_SUCCESS,
        AGREEMENT_FAILED,
        AGREEMENT_CANCELLED
    }

    private LoginStatus mStatus;
    private String mMessage;
    private Agreement mAgreement;

    /**
     * Creates a login event.
     *
     * @param status The login status which was received.
     */
    public LoginEvent(LoginStatus status) {
        mStatus = status;
    }

    /**
     * Creates a login event with a message.
     *
     * @param status  The login status which was received.
     * @param message An optional message which can be displayed to the user.
     */
    public LoginEvent(LoginStatus status, String message) {
        mStatus = status;
        mMessage = message;
    }

    /**
     * An agreement event always gets AGREEMENT_SHOW. The other agreement statuses have no
     * constructor that takes an agreement.
     */
    public LoginEvent(Agreement agreement) {
        mStatus = LoginStatus.AGREEMENT_SHOW;
        mAgreement = agreement;
    }

    public LoginStatus getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public Agreement getAgreement() {
        return mAgreement;
    }

}
