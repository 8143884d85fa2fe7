/*
 * Holds one agreement document: its text, type, name and version. getAgreementType maps a type
 * string to an AgreementType, ignoring case.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;

public class Agreement {

    private String mText;

    private AgreementType mType;
    private String mName;
    private String mVersion;

    /**
     * Null or empty input gives UNKNOWN_TYPE without looping. Otherwise the loop checks every
     * value and keeps the last case-insensitive match, and no match also gives UNKNOWN_TYPE. For
     * example, "eula" gives LICENSE_TYPE.
     */
    public static AgreementType getAgreementType(String agreementType) {

        AgreementType returnType = AgreementType.UNKNOWN_TYPE;

        if(!TextUtils.isEmpty(agreementType)) {
            //check what the value is
            for (AgreementType type : AgreementType.values()) {

                if(type.getType().equalsIgnoreCase(agreementType)){
                    returnType = type;
                }
            }
        }

        return returnType;

    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public AgreementType getType() {
        return mType;
    }

    public void setType(AgreementType type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Each constant carries the string that getAgreementType compares against. UNKNOWN_TYPE's ""
     * can never match, because empty input returns before the loop.
     */
    public enum AgreementType {

        PRIVACY_POLICY_TYPE("PrivacyPolicy"),
        LICENSE_TYPE("EULA"),
        CONTENT_WARNING_TYPE("AdultContent"),
        UNKNOWN_TYPE("");

        private String mType;

        AgreementType(String type) {
            this.mType = type;
        }

        public String getType() {

            return mType;
        }
    }
}
