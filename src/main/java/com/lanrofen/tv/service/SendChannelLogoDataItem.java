/*
 * Mutable pair of a channel number and a logo URL. It can be built empty and filled through
 * setters, or set in one step by the two-argument constructor. Both fields stay null until
 * assigned.
 */
package com.lanrofen.tv.service;

public class SendChannelLogoDataItem {
    private String mChannelNumber;
    private String mLogoUrl;

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(String channelNumnber) {
        this.mChannelNumber = channelNumnber;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public SendChannelLogoDataItem() {

    }

    public SendChannelLogoDataItem(final String channelNumber, final String url) {
        this.mChannelNumber = channelNumber;
        this.mLogoUrl = url;
    }
}
