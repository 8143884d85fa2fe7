/*
 * Result of device activation: the inherited status plus the token, which DrmActivationRequest
 * sets only when the call succeeds, so it stays null otherwise.
 */
package com.lanrofen.core.service.drm.vse;

import com.lanrofen.core.service.BaseResult;

public class ActivationResult extends BaseResult {

    private String mActivationToken;

    public String getActivationToken() {
        return mActivationToken;
    }

    public void setActivationToken(String token) {
        mActivationToken = token;
    }

    public ActivationResult() {
    }

    public ActivationResult(int status) {
        super(status);
    }
}
