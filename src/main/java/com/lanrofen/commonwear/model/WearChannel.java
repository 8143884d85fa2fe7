/*
 * Holds one channel's number, full name, short code, favorite flag and current delivery. Its
 * identity rests on the channel number alone, so channels can be deduplicated or used as keys.
 */
package com.lanrofen.commonwear.model;

public class WearChannel {

    private String mChannelNumber;
    private String mChannelName;
    private String mChannelCode;
    private boolean mIsFavorite;
    private WearDelivery mDelivery;

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        mChannelNumber = channelNumber;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelCode() {
        return mChannelCode;
    }

    public void setChannelCode(String channelCode) {
        mChannelCode = channelCode;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public WearDelivery getDelivery() {
        return mDelivery;
    }

    public void setDelivery(WearDelivery delivery) {
        mDelivery = delivery;
    }

    @Override
    public String toString() {
        return String.format("{Number=%s, Full_Name=%s, Short_Name=%s, Is_Favorite=%s, Delivery=%s}",
                mChannelNumber, mChannelName, mChannelCode, mIsFavorite, mDelivery);
    }

    /**
     * Equal only to another WearChannel with the same channel number, so two copies of channel "5"
     * with different deliveries compare equal. Objects that are not channels fall through to
     * Object identity.
     */
    @Override
    public boolean equals(Object other) {
        return other != null ? other instanceof WearChannel ? mChannelNumber.equals(((WearChannel) other).mChannelNumber) : super.equals(other) : false;
    }

    /**
     * Hashes the same field that equals compares, which keeps the two consistent; a null channel
     * number throws here.
     */
    @Override
    public int hashCode() {
        return mChannelNumber.hashCode();
    }
}
