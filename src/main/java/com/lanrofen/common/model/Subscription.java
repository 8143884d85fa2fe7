/*
 * Holds the details of one subscription as a plain mutable bean: each property is a private field
 * whose getter and setter store and return the value unchanged, with no validation, defaults or
 * rules between fields. Every String property stays null and the premium flag stays false until
 * its setter is called, and callers may fill the fields in any order.
 */
package com.lanrofen.common.model;

/**
 * Contains the details of a subscription
 * 
 */
public class Subscription {


    private String mServiceIdentifier;
    /**
     * Only stored text; nothing here links this value to another Subscription object, and it may
     * stay null.
     */
    private String mParentServiceIdentifier;
    private String mCode;
    private String mCodeDescription;
    /**
     * A primitive, so a subscription whose flag was never set reads as not premium rather than
     * unknown.
     */
    private boolean mPremium;
    private String mBillCode;
    private String mBillCodeDescription;
    private String mLineOfBusinessType;
    private String mOutlet;
    /**
     * Free-form text; no set of allowed status values is enforced here.
     */
    private String mStatus;
    /**
     * Kept as the raw String passed to the setter; nothing here parses or checks it as a date, so
     * any format a caller supplies is returned as-is.
     */
    private String mConnectDate;

    public String getServiceIdentifier() {
        return mServiceIdentifier;
    }

    public void setServiceIdentifier(String mServiceIdentifier) {
        this.mServiceIdentifier = mServiceIdentifier;
    }

    public String getParentServiceIdentifier() {
        return mParentServiceIdentifier;
    }

    public void setParentServiceIdentifier(String mParentServiceIdentifier) {
        this.mParentServiceIdentifier = mParentServiceIdentifier;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getCodeDescription() {
        return mCodeDescription;
    }

    public void setCodeDescription(String codeDescription) {
        this.mCodeDescription = codeDescription;
    }

    public boolean isPremium() {
        return mPremium;
    }

    public void setPremium(boolean premium) {
        this.mPremium = premium;
    }

    public String getBillCode() {
        return mBillCode;
    }

    public void setBillCode(String billCode) {
        this.mBillCode = billCode;
    }

    public String getBillCodeDescription() {
        return mBillCodeDescription;
    }

    public void setBillCodeDescription(String billCodeDescription) {
        this.mBillCodeDescription = billCodeDescription;
    }

    public String getLineOfBusinessType() {
        return mLineOfBusinessType;
    }

    public void setLineOfBusinessType(String lineOfBusinessType) {
        this.mLineOfBusinessType = lineOfBusinessType;
    }

    public String getOutlet() {
        return mOutlet;
    }

    public void setOutlet(String outlet) {
        this.mOutlet = outlet;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getConnectDate() {
        return mConnectDate;
    }

    public void setConnectDate(String connectDate) {
        this.mConnectDate = connectDate;
    }
}
