/*
 * Models a TV channel: its network identity, logo addresses, format, entitlement and favorite
 * flags, and the channel numbers it is tuned on. putChannelNumber keeps the numbers ascending and
 * free of duplicates, and getLowestChannelNumber and getChannelNumbersConcat rely on that. The
 * sort name is derived lazily from the network name and then cached. Live-stream permission
 * combines the account's flags with this channel's Streamable location and its entitlement.
 * Ordering, equality and hashing all use only the channel id, so two channels with the same id are
 * equal even if every other field differs.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Channel implements Comparable<Channel>, Serializable {

    /**
     * Network name that marks a placeholder channel; isUnknown compares getNetworkName against it.
     */
    public static final String UNKNOWN_CHANNEL = "UNK";
    private static final String LOG_TAG = Channel.class.getSimpleName();

    /**
     * Ascending and duplicate-free only while numbers arrive through putChannelNumber;
     * getChannelNumbers hands out this live list, so adding to it directly skips both rules.
     */
    private List<Integer> mChannelNumbers = new ArrayList<Integer>();
    private Streamable mStreamable = new Streamable();
    private Set<NetworkCategory> mNetworkCategories = new HashSet<NetworkCategory>();

    private int mChannelId;
    private String mNetworkCode;
    private String mNetworkName;
    private String mSortNetworkName;
    private String mNetworkDescription;
    private String mCallSignDisplayLabel;
    private String mDarkLogoUri;
    private String mLightLogoUri;
    private FormatType mFormat;
    private Date mDateAdded;
    private boolean mIsStreamable;
    /**
     * Zero means no SD/HD partner; isSDPair treats any other value as a pairing.
     */
    private int mSDHDPairId;
    private boolean mIsEntitled;
    private boolean mIsFavorite;

    public Channel() {

    }

    public Channel(int channelId) {
        mChannelId = channelId;
    }

    /**
     * The date added is the same Date object as the source's, so mutating it affects both
     * channels.
     */
    public Channel(Channel c) {
        // channel numbers are copied; streamable and network categories are shared with the source
        mChannelNumbers = new ArrayList<Integer>(c.getChannelNumbers());
        mChannelId = c.getId();
        mNetworkCode = c.getNetworkCode();
        mNetworkName = c.getNetworkName();
        mSortNetworkName = c.getSortNetworkName();
        mNetworkDescription = c.getNetworkDescription();
        mCallSignDisplayLabel = c.getCallSignDisplayLabel();
        mDarkLogoUri = c.getDarkLogoUri();
        mLightLogoUri = c.getLightLogoUri();
        mFormat = c.getFormat();
        mDateAdded = c.getDateAdded();
        mIsStreamable = c.isStreamable();
        mSDHDPairId = c.getSDHDPairId();
        mIsEntitled = c.getIsEntitled();
        mIsFavorite = c.getIsFavorite();
        mStreamable = c.getStreamable();
        mNetworkCategories = c.getNetworkCategories();
    }

    // <editor-fold defaultstate="collapsed" desc="Getters/setters">
    public int getId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public int getSDHDPairId() {
        return mSDHDPairId;
    }

    public void setSDHDPairId(int sDHDPairId) {
        this.mSDHDPairId = sDHDPairId;
    }

    public boolean isSDPair() {
        // True only for the SD half of a pair, meaning a non-zero pair id and SD format; an HD
        // channel with the same pair id returns false.
        return mSDHDPairId != 0 && mFormat != null && mFormat == FormatType.SD;
    }

    public List<Integer> getChannelNumbers() {
        return mChannelNumbers;
    }

    /**
     *
     * @return return lowest channel as int
     */
    public int getLowestChannelNumber() {
        // Reads index 0 because putChannelNumber sorts ascending; an empty list logs an error and
        // yields 0, which a caller cannot tell apart from a real channel 0.
        int lowestChannelNumber = 0;
        if (mChannelNumbers.isEmpty()) {
            Log.e(LOG_TAG, String.format("Channel \"%1$s\" (%2$d) has no channel numbers", mNetworkCode, mChannelId));
        } else {
            lowestChannelNumber = mChannelNumbers.get(0);
        }

        return lowestChannelNumber;
    }

    public void putChannelNumber(Integer channelNumber) {
        // Integer equality is by value, so re-adding a number does nothing; the list is re-sorted
        // after each insert, e.g. putting 702, 7, 702 leaves [7, 702].
        if (!mChannelNumbers.contains(channelNumber)) {
            mChannelNumbers.add(channelNumber);
            Collections.sort(mChannelNumbers);
        }
    }

    /**
     * Joins the numbers in list order with " & ", e.g. [7, 702] gives "7 & 702"; an empty list
     * gives an empty string.
     */
    public String getChannelNumbersConcat() {
        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for (Integer channelNumber : mChannelNumbers) {
            if (first) {
                first = false;
            } else {
                sb.append(" & ");
            }

            sb.append(channelNumber);
        }

        return sb.toString();
    }

    @Deprecated
    public void setChannelNumbersFromConcat(String concat) {
        // Inverse of getChannelNumbersConcat, but merged into the existing numbers rather than
        // replacing them; every piece must parse as an int, so an empty input or any non-numeric
        // part throws NumberFormatException, and pieces parsed before it stay added.
        for (String channelNumberString : concat.split(" & ")) {
            putChannelNumber(Integer.parseInt(channelNumberString));
        }
    }

    public void clearChannelNumbers() {
        mChannelNumbers.clear();
    }

    public String getDarkLogoUri() {
        return mDarkLogoUri;
    }

    public void setDarkLogoUri(String darkLogoUri) {
        mDarkLogoUri = darkLogoUri;
    }

    public boolean getIsEntitled() {
        return mIsEntitled;
    }

    public void setIsEntitled(boolean isEntitled) {
        mIsEntitled = isEntitled;
    }

    public boolean getIsFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setCallSignDisplayLabel(String callSignDisplayLabel) {
        mCallSignDisplayLabel = callSignDisplayLabel;
    }

    public String getCallSignDisplayLabel() {
        return mCallSignDisplayLabel;
    }

    public Streamable getStreamable() {
        return mStreamable;
    }

    public void setStreamable(Streamable streamable) {
        this.mStreamable = streamable;
    }

    public boolean allowLiveStream(Account account) {
        boolean allowed = false;

        // The account must allow streaming first; otherwise the result is false whatever the
        // channel allows.
        if (account.isStreamingAllowed()) {

            // Everywhere needs only entitlement, OnNet also needs the account to be on-net, and
            // any other location denies; e.g. an entitled OnNet channel with an off-net account
            // gives false.
            switch (mStreamable.getStreamableLocation()) {

                case Everywhere:
                    allowed = mIsEntitled ? true : false;
                    break;

                case OnNet:
                    allowed = mIsEntitled && account.getIsOnNet() ? true : false;
                    break;

                default:
                    break;

            }

        }

        return allowed;
    }

    public String getLightLogoUri() {
        return mLightLogoUri;
    }

    public void setLightLogoUri(String lightLogoUri) {
        mLightLogoUri = lightLogoUri;
    }

    public String getBannerLogoUri() {
        // Built from the channel id on each call and not stored; the color and Darwin logo getters
        // below work the same way.
        return ServiceHelper.getNetworkBannerUrl(mChannelId);
    }

    public String getColorLogoUri() {
        return ServiceHelper.getNetworkLogoColorUrl(mChannelId);
    }

    public String getDarwinColorLogoUri() {
        return ServiceHelper.getDarwinNetworkLogoColorUrl(mChannelId);
    }

    public String getDarwinWhiteLogoUri() {
        return ServiceHelper.getDarwinNetworkLogoWhiteUrl(mChannelId);
    }

    public String getNetworkCode() {
        return mNetworkCode;
    }

    public void setNetworkCode(String networkCode) {
        mNetworkCode = networkCode;
    }

    public Set<NetworkCategory> getNetworkCategories() {
        return mNetworkCategories;
    }

    public String getNetworkDescription() {
        return mNetworkDescription;
    }

    public void setNetworkDescription(String networkDescription) {
        mNetworkDescription = networkDescription;
    }

    public void addNetworkCategory(NetworkCategory networkCategory) {
        mNetworkCategories.add(networkCategory);
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public void setNetworkName(String networkName) {
        mNetworkName = networkName;
    }

    public String getSortNetworkName() {
        // Computed once and cached; a later setNetworkName does not clear it, so the cached value
        // keeps reflecting the earlier name.
        if (mSortNetworkName == null) {

            if (mNetworkName == null) {
                return null;
            }

            int nameLength = mNetworkName.length();
            boolean hasLeadingThe = false;
            // More than four characters are required, so a name that is exactly "The " is kept
            // whole; e.g. "The Nature Hub" and "Nature Hub" both become "NATURE HUB".
            if (nameLength > 4) {
                hasLeadingThe = mNetworkName.substring(0, 4).equalsIgnoreCase("the ");
                if (hasLeadingThe) {//leading "the " is dropped for sorting
                    mSortNetworkName = mNetworkName.substring(4).toUpperCase();
                }
            }

            if (hasLeadingThe == false) {//copy the string as is
                mSortNetworkName = mNetworkName.toUpperCase();
            }
        }

        return mSortNetworkName;
    }

    public String getLogoUri() {
        // Prefers the dark logo and falls back to the light one when the dark URI is null or
        // empty; the fallback may itself be null.
        if (TextUtils.isEmpty(mDarkLogoUri)) {
            return mLightLogoUri;
        } else {
            return mDarkLogoUri;
        }
    }

    public FormatType getFormat() {
        return mFormat;
    }

    public void setFormat(FormatType format) {
        mFormat = format;
    }

    public void setFormat(String format) {
        // Upper-cases before the enum lookup, so "sd" maps to SD; a name matching no constant
        // throws IllegalArgumentException, and a null string throws NullPointerException.
        mFormat = FormatType.valueOf(format.toUpperCase());
    }

    public Date getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        mDateAdded = dateAdded;
    }

    public boolean isStreamable() {
        return mIsStreamable;
    }

    public void setIsStreamable(boolean streamable) {
        mIsStreamable = streamable;
    }

    // </editor-fold>
    @Override
    public String toString() {
        // E.g. numbers [7, 702] and code "XYZ" give "Channel:{numbers:7 & 702,network:XYZ}".
        return String.format("Channel:{numbers:%1$s,network:%2$s}", getChannelNumbersConcat(), mNetworkCode);
    }

    @Override
    public int compareTo(Channel channel) {

        // Orders by channel id ascending, in line with equals and hashCode, so sorted sets and
        // maps treat same-id channels as one entry.
        return Integer.valueOf(mChannelId).compareTo(channel.mChannelId);
    }

    @Override
    public int hashCode() {
        return mChannelId;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared; any non-Channel falls through to Object identity and is
        // therefore unequal.
        return o instanceof Channel ? mChannelId == ((Channel)o).mChannelId : super.equals(o);
    }

    public boolean isLocal() {
        boolean local = false;

        // Returns true as soon as one category reports local; an empty category set gives false.
        for (NetworkCategory networkCategory : mNetworkCategories) {
            if (networkCategory.isLocal()) {
                local = true;
                break;
            }
        }

        return local;
    }

    public boolean isUnknown() {
        return UNKNOWN_CHANNEL.equals(getNetworkName());
    }
}
