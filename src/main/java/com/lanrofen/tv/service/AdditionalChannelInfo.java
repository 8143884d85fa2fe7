/*
 * Holds a channel's id, number and two logo URLs, one light and one dark. All four are set once in
 * the constructor and read only through getters; there are no setters.
 */
package com.lanrofen.tv.service;

public class AdditionalChannelInfo {

    private String mChannelId;
    private String mChannelNumber;
    private String mLightLogoUrl;
    private String mDarkLogoUrl;

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public String getChannelId() {
      return mChannelId;
    }

    public String getLightLogoUrl() {
        return mLightLogoUrl;
    }

    public String getDarkLogoUrl() {
        return mDarkLogoUrl;
    }

    public AdditionalChannelInfo(String channelId, String channelNumber, String lightLogoUrl, String darkLogoUrl) {
        mChannelId = channelId;
        mChannelNumber = channelNumber;
        mLightLogoUrl = lightLogoUrl;
        mDarkLogoUrl = darkLogoUrl;
    }
}
