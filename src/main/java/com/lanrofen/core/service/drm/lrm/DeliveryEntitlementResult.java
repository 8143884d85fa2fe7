/*
 * Holds one delivery's entitlement outcome as plain settable fields, with no checks or derived
 * values; each getter returns what its setter last stored, and unset strings stay null.
 */
package com.lanrofen.core.service.drm.lrm;

public class DeliveryEntitlementResult {

    private String mId;

    private String mValidationMessage;

    private String mValidationCode;

    /**
     * Defaults to false, so an entry whose setter was never called reads as not downloadable.
     */
    private boolean mIsValid;

    private String mClientActionCode;


    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /*
     message indicating if the deliveryId can be downloaded
      */
    public void setValidationMessage(String message) {
      mValidationMessage = message;
    }

    public String getValidationMessage(){
      return mValidationMessage;
    }

    /**
     * Kept as text, so whatever code form the caller supplies is stored unchanged.
     */
    public void setValidationCode(String code) {
      mValidationCode = code;
    }

    public String getValidationCode() {
        return mValidationCode;
    }

    public void setClientActionCode(String actionCode) {
      mClientActionCode = actionCode;
    }

    public String getClientActionCode() {
        return mClientActionCode;
    }


    public void setIsValid(boolean isValid) {
      mIsValid = isValid;
    }

    /*
     Determines if an item is valid to download
      */
    public boolean isValid() {
        return mIsValid;
    }
}
