/*
 * Holds one network hit from a search: channel id and number, network name and code, logo URI, a
 * hit id and a VOD provider id, each set field by field with no checks.
 */
package com.lanrofen.core.model;

/**
 * A search result item of network type.
 */
public class ChannelSearchResult {

    private int mChannelId;
    private String mChannelDsHitId;
    private String mNetwork;
    private String mNetworkCode;
    /**
     * A single number, unlike Channel's sorted list; it reads 0 until set.
     */
    private int mChannelNumber;
    private String mNetworkLogoUri;
    private String mVodProviderId;

    public void setChannelNumber(int channelNumber) {
        mChannelNumber = channelNumber;
    }

    public int getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelDsHitId(String channelDsHitId) {
        mChannelDsHitId = channelDsHitId;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public void setNetworkCode(String networkCode) {
        mNetworkCode = networkCode;
    }

    public String getNetworkCode() {
        return mNetworkCode;
    }

    public void setNetworkLogoUri(String networkLogoUri) {
        mNetworkLogoUri = networkLogoUri;
    }

    public String getNetworkLogoUri() {
        return mNetworkLogoUri;
    }

    public void setVodProviderId(String vodProviderId) {
        mVodProviderId = vodProviderId;
    }

    public String getVodProviderId() {
        return mVodProviderId;
    }

    /**
     * Same value as getNetwork; getImageUri likewise returns the network logo URI under a generic
     * name.
     */
    public String getName() {
        return mNetwork;
    }

    public String getImageUri() {
        return mNetworkLogoUri;
    }
}
