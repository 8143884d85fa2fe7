/*
 * Models one offering of a title, typed linear, VOD or OTT by the constants, extending Content
 * with channel and provider links, audio and format attributes, entitlement, price and download
 * data, and time checks built on Content's start and end dates. Identity rests on mDeliveryId
 * alone: equals, hashCode and compareTo all read it, so it must be set before a delivery is hashed
 * or sorted. Channel and provider are each held as an object and an int id, and the setters log
 * when the two disagree. Image URIs fall back on the title, and bookmark calls delegate to it.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.util.ChannelUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Delivery extends Content implements Comparable<Delivery> {
    public static final String DELIVERY_TYPE_LINEAR = "Linear";
    public static final String DELIVERY_TYPE_VOD = "VOD";
    public static final String DELIVERY_TYPE_OTT = "OTT";
    private static final String LOGGING_TAG = "Delivery";

    private static final String DD_5_1 = "DOLBYDIGITAL 5.1";
    private static final String DD_7_1 = "DOLBYDIGITAL 7.1";

    /**
     * Null means not known; getIsIpVodStream counts null as false.
     */
    private Boolean mIsIPStream;
    private Channel mChannel;
    private Provider mProvider;
    private boolean mIsEntitled;
    private BigDecimal mPrice;
    private String mCC;
    private String mSAP;
    private String mSurroundSound;
    private String mIpStreamURI;
    private int mGuidePeriodMinutes;

    @Deprecated
    private FormatType mFormat;
    private Title mTitle;
    /**
     * Filled by addFormat in call order; it may hold duplicates and Unknown entries.
     */
    private List<FormatType> mFormats = new ArrayList<FormatType>();
    private Boolean mIsNew = false;
    private Boolean mIsOnDemand;
    private Boolean mIsQAM;
    private boolean mIsDownload;

    private String mTrickModeRestricted;

    /**
     * Zero means unset: setChannel logs a conflict only when it replaces a positive id.
     */
    private int mChannelId;

    private int mProviderId;

    private String mDeliveryId;
    private String mDeliveryType;
    private long mDownloadMaxOffNetSeconds;
    private int mRentalPeriod;
    /**
     * Both file infos start as empty objects, so their getters return non-null unless a setter
     * passed null.
     */
    private FileInfo mSqFileInfo = new FileInfo();
    private FileInfo mHqFileInfo = new FileInfo();

    private boolean mIsKidZone;

    /**
     * Starts false, though the Boolean setter also accepts null.
     */
    private Boolean mIsDownloaded = false;

    public FileInfo getSqFileInfo() {
        return mSqFileInfo;
    }

    public void setSqFileInfo(FileInfo fileInfo) {
        mSqFileInfo = fileInfo;
    }

    public FileInfo getHqFileInfo() {
        return mHqFileInfo;
    }

    public void setHqFileInfo(FileInfo fileInfo) {
        mHqFileInfo = fileInfo;
    }

    public boolean getEntitledFlag() {
        return mIsEntitled;
    }

    public void setIsEntitled(boolean isEntitled) {
        mIsEntitled = isEntitled;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getProviderId() {
        return mProviderId;
    }

    /**
     * Copies the channel's id into mChannelId; a different positive id already stored is logged as
     * an error but still overwritten. Example: stored 12 and a channel with id 15 gives a log line
     * and id 15, while stored 0 gives id 15 silently. The channel must be non-null, since its id
     * is read first.
     */
    public void setChannel(Channel channel) {
        int newChannelId = channel.getId();
        if (mChannelId != newChannelId) {
            if (mChannelId > 0) {
                Log.e(LOGGING_TAG, "Setting inconsistent channel " + channel + " for delivery with channelId " + mChannelId);
            }
            mChannelId = newChannelId;
        }
        mChannel = channel;
    }

    /**
     * Only logs a mismatch and keeps mChannel, so getChannel and getChannelId can disagree
     * afterward.
     */
    public void setChannelId(int channelId) {
        if (mChannel != null && mChannel.getId() != channelId) {
            Log.e(LOGGING_TAG, "Setting channel id " + channelId + ", inconsistent with channel " + mChannel);
        }
        mChannelId = channelId;
    }

    /**
     * Same rules as setChannel, applied to the provider and mProviderId.
     */
    public void setProvider(Provider provider) {
        int newProviderId = provider.getId();
        if (mProviderId != newProviderId) {
            if (mProviderId > 0) {
                Log.e(LOGGING_TAG, "Setting inconsistent provider " + provider + " for delivery with providerId " + mProviderId);
            }
            mProviderId = newProviderId;
        }
        mProvider = provider;
    }

    /**
     * Same as setChannelId, for the provider: a mismatch is logged and mProvider is kept.
     */
    public void setProviderId(int providerId) {
        if (mProvider != null && mProvider.getId() != providerId) {
            Log.e(LOGGING_TAG, "Setting provider id " + providerId + ", inconsistent with provider " + mProvider);
        }
        mProviderId = providerId;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public String getDeliveryId() {
        return mDeliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        mDeliveryId = deliveryId;
    }

    public String getCC() {
        return mCC;
    }

    /**
     * Returns true whatever mCC holds.
     */
    public boolean getCCSupported() {
        return true;
    }

    public void setCC(String cc) {
        mCC = cc;
    }

    public void setSAP(String sap) {
        mSAP = sap;
    }

    public String getSAP() {
        return mSAP;
    }

    /**
     * Null stays null; DD 5.1 and DD 7.1, in any letter case, become the longer labels, and every
     * other value becomes an empty string.
     */
    public void setSurroundSound(String surroundSound) {
        if (surroundSound == null) {
            mSurroundSound = surroundSound;
        } else if (surroundSound.equalsIgnoreCase("DD 5.1")) {
            mSurroundSound = DD_5_1;
        } else if (surroundSound.equalsIgnoreCase("DD 7.1")) {
            mSurroundSound = DD_7_1;
        } else {
            mSurroundSound = "";
        }
    }

    public String getSurroundSound() {
        return mSurroundSound;
    }

    public FormatType getFormat() {
        return mFormat;
    }

    @Deprecated
    public void setFormat(FormatType format) {
        mFormat = format;
    }

    /**
     * A null or empty name adds Unknown; any other string must match a FormatType constant name
     * exactly, since Enum.valueOf throws IllegalArgumentException otherwise. Each call appends, so
     * duplicates are kept.
     */
    public void addFormat(String format) {
        FormatType formatType = FormatType.Unknown;
        if (format != null && !format.isEmpty()) {
            formatType = FormatType.valueOf(format);
        }
        mFormats.add(formatType);
    }

    public boolean hasHDFormat() {
        return mFormats.contains(FormatType.HD);
    }

    public boolean hasSDFormat() {
        return mFormats.contains(FormatType.SD);
    }

    public int getGuidePeriodMinutes() {
        return mGuidePeriodMinutes;
    }

    public void setGuidePeriodMinutes(int guidePeriodMinutes) {
        mGuidePeriodMinutes = guidePeriodMinutes;
    }

    public long getDownloadMaxOffNetSeconds() {
        return mDownloadMaxOffNetSeconds;
    }

    public void setDownloadMaxOffNetSeconds(long downloadMaxOffNetSeconds) {
        this.mDownloadMaxOffNetSeconds = downloadMaxOffNetSeconds;
    }

    public String getIpStreamURI() {
        return mIpStreamURI;
    }

    public void setIpStreamURI(String ipStreamURI) {
        mIpStreamURI = ipStreamURI;
    }

    public Boolean getIsIPStream() {
        return mIsIPStream;
    }

    /**
     * Boolean.TRUE.equals treats a null IP flag as false without unboxing it.
     */
    public boolean getIsIpVodStream() {
        return Boolean.TRUE.equals(getIsIPStream()) && getIsVOD();
    }

    public void setIsIPStream(Boolean isIPStream) {
        mIsIPStream = isIPStream;
    }

    public Boolean getIsNew() {
        return mIsNew;
    }

    public void setIsNew(Boolean isNew) {
        mIsNew = isNew;
    }

    public Boolean getIsOnDemand() {
        return mIsOnDemand;
    }

    public void setIsOnDemand(Boolean isOnDemand) {
        mIsOnDemand = isOnDemand;
    }

    public Boolean getIsQAM() {
        return mIsQAM;
    }

    public void setIsQAM(Boolean isQAM) {
        mIsQAM = isQAM;
    }

    public boolean getIsDownloadable() {
        return mIsDownload;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsDownloadable(Boolean isDownload) {
        mIsDownload = isDownload;
    }

    /**
     * Case-sensitive match against DELIVERY_TYPE_LINEAR; a null type is not linear.
     */
    public boolean getIsLinear() {
        return mDeliveryType == null ? false : mDeliveryType.equals(DELIVERY_TYPE_LINEAR);
    }

    @Override
    public Title getTitle() {
        return mTitle;
    }

    @Deprecated
    public void setTitle(Title title) {
        this.mTitle = title;
    }

    @Deprecated
    public void setFormat(String format) {
        FormatType formatType = FormatType.Unknown;
        if (format != null && !format.isEmpty()) {
            formatType = FormatType.valueOf(format);
        }
        mFormat = formatType;
    }

    /**
     * Any positive value means true, and zero or a negative value means false; setIsQAM(int) and
     * setIsOnDemand(int) use the same mapping.
     */
    public void setIsNew(int isNew) {
        if (isNew > 0) {
            mIsNew = true;
        } else {
            mIsNew = false;
        }
    }

    public void setIsQAM(int isQam) {
        if (isQam > 0) {
            mIsQAM = true;
        } else {
            mIsQAM = false;
        }
    }

    public void setIsOnDemand(int isOnDemand) {
        if (isOnDemand > 0) {
            mIsOnDemand = true;
        } else {
            mIsOnDemand = false;
        }
    }

    public String getDeliveryType() {
        return mDeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.mDeliveryType = deliveryType;
    }

    /**
     * With no delivery type the title's flag decides, null counting as false. With a type set, a
     * null title flag gives false, a true flag gives true, and a false flag gives true only for a
     * VOD delivery. getTitle() is dereferenced directly, so a title must be set.
     */
    public boolean getIsAvailableViaVod() {
        boolean isAvailableViaVod = false;
        if (mDeliveryType == null) {
            if (getTitle().getIsAvailableViaVod() != null) {
                isAvailableViaVod = getTitle().getIsAvailableViaVod();
            }
        } else {
            if (getTitle().getIsAvailableViaVod() != null) {
                if (!getTitle().getIsAvailableViaVod()) {
                    if (getIsVOD()) {
                        isAvailableViaVod = true;
                    }
                } else {
                    isAvailableViaVod = true;
                }
            }
        }
        return isAvailableViaVod;
    }

    /**
     * Case-sensitive match against DELIVERY_TYPE_VOD; a null type gives false.
     */
    public boolean getIsVOD() {
        return mDeliveryType == null ? false : mDeliveryType.equals(DELIVERY_TYPE_VOD);
    }

    /**
     * A non-VOD delivery returns false before any date is read, so getIsExpired runs only for VOD.
     */
    public boolean getIsVODAndIsUnexpired() {
        boolean isVod = getIsVOD();
        return isVod == false ? false : !getIsExpired();
    }

    /**
     * Static form of the same short-circuit; the delivery argument must be non-null.
     */
    public static boolean getIsVODAndIsEntitled(Delivery delivery) {
        boolean isVod = delivery.getIsVOD();
        return isVod == false ? false : delivery.getEntitledFlag();
    }

    /**
     * Falls back to the title's 2x3 image only when Content has none and a title is set; otherwise
     * Content's value, possibly null, is returned.
     */
    @Override
    public String getImage2x3Uri() {
        if (super.getImage2x3Uri() == null && getTitle() != null) {
            return getTitle().getImage2x3Uri();
        } else {
            return super.getImage2x3Uri();
        }
    }

    /**
     * Same fallback as getImage2x3Uri, for the 4x3 image.
     */
    @Override
    public String getImage4x3Uri() {
        if (super.getImage4x3Uri() == null && getTitle() != null) {
            return getTitle().getImage4x3Uri();
        } else {
            return super.getImage4x3Uri();
        }
    }

    @Override
    public Set<Provider> getProviders() {
        return super.getProviders();
    }

    /**
     * Another Delivery is equal when its delivery id matches; any other object goes to Content's
     * equals. mDeliveryId must be non-null here and in hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Delivery ? mDeliveryId.equals(((Delivery) obj).mDeliveryId)
                : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return mDeliveryId.hashCode();
    }

    /**
     * True when the title has a non-empty episode name; mTitle must be set.
     */
    public Boolean getIsEpisode() {
        return mTitle.getEpisodeName() != null && !mTitle.getEpisodeName().equals("");
    }

    // Expired when the airing window has already ended.
    public boolean getIsExpired() {
        // Not expired while playing (start <= now < end) or not yet started (start >= now).
        // Example: start 10:00 and end 11:00; at 10:59 it is playing, while at 11:00 now < end
        // fails and the start is past, so it counts as expired.
        boolean isExpired = !((getStartDate().getTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() < getEndDate().getTime()) ||
                (getStartDate().getTime() >= System.currentTimeMillis()));
        return isExpired;
    }

    public void setPrice(BigDecimal price) {
        mPrice = price;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    /**
     * Half-open window: playing from the start instant up to, but not including, the end instant.
     */
    public boolean getIsPlaying() {
        return getStartDate().getTime() <= System.currentTimeMillis()
                && getEndDate().getTime() > System.currentTimeMillis();
    }

    public boolean getIsLiveLinear() {
        return getIsPlaying() && getIsLinear();
    }

    public boolean getIsKidZone() {
        return mIsKidZone;
    }

    public void setIsKidZone(boolean isKidZone) {
        mIsKidZone = isKidZone;
    }

    /**
     * Orders by the lexicographic order of delivery ids, in line with equals for two deliveries.
     */
    @Override
    public int compareTo(Delivery another) {
        return mDeliveryId.compareTo(another.getDeliveryId());
    }

    /**
     * Bookmark data lives on the title; without a title the getters return 0 and the setters do
     * nothing.
     */
    public int getTitleBookmark() {
        Title title = getTitle();
        return title != null ? title.getBookmark() : 0;
    }

    public void setTitleBookmark(int bookmark) {
        Title title = getTitle();
        if (title != null) {
            title.setBookmark(bookmark);
        }
    }

    public long getLastTitleBookmarkUpdate() {
        Title title = getTitle();
        return title != null ? title.getLastBookmarkUpdate(): 0;
    }

    public void setLastTitleBookmarkUpdate(long lastBookmarkUpdate) {
        Title title = getTitle();
        if (title != null) {
            title.setLastBookmarkUpdate(lastBookmarkUpdate);
        }
    }

    public int getRentalPeriod() {
        return mRentalPeriod;
    }

    public void setRentalPeriod(int rentalPeriod) {
        this.mRentalPeriod = rentalPeriod;
    }

    public String getTrickModeRestricted() {
        return mTrickModeRestricted;
    }

    public void setTrickModeRestricted(String trickMode)
    {
        mTrickModeRestricted = trickMode;
    }

    /**
     * Either the channel check or the provider's own check is enough; a null channel or provider
     * just skips its side.
     */
    public boolean getIsFox() {
        return (mChannel != null && ChannelUtils.isFoxChannel(mChannel)) || (mProvider != null && mProvider.isFoxProvider());
    }

    public Boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setIsDownloaded(Boolean isDownloaded) {
        this.mIsDownloaded = isDownloaded;
    }
}
