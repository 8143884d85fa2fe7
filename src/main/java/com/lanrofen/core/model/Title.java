package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;
import com.lanrofen.core.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Titles are equal and hash alike when their title ids match, and ordering uses the same id. Any
 * title sorts after null.
 */
public class Title extends Content implements Comparable<Title> {

    public static final String SPACE = " ";

    private static final String LOG_TAG = Title.class.getSimpleName();

    // Series fields
    private String mSeriesId;
    private String mSeriesName;
    private String mSeriesPosterUrl;

    private int mSeasonNumber;
    private int mEpisodeNumber;
    private String mEpisodeName;

    /**
     * Both ratings stay -1 until set, which tells an unset rating apart from a stored 0.
     */
    private int mRottenCriticRating = -1;
    private int mRottenUserRating = -1;

    private Boolean mIsAvailableViaVod = false;
    private List<Delivery> mDeliveries = new ArrayList<>();

    private String mAdvisory;
    private Boolean mHasDetails = false;
    private String mTVAdvisory;

    private String mSelectedDeliveryId;

    private String mMpaaRating;
    private String mTVRating;

    private int mDuration;

    private String mGenre;

    private List<RottenTomatoReview> mRtReviews;

    private CommonSense mCommonSense;

    private int mBookmark;
    private long mLastBookmarkUpdate;

    public Title() {
    }

    public Title(String titleId) {
        setSymphonyContentId(titleId);
    }

    public String toString() {
        return String.format("Title:{titleId:%1$s,name:\"%2$s\"}", getTitleId(), getName());
    }

    @Override
    public int compareTo(Title another) {
        return another == null ? 1 : getSymphonyContentId().compareTo(another.getSymphonyContentId());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Title) {
            return getTitleId().equals(((Title) o).getTitleId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return getTitleId().hashCode();
    }

    /**
     * Fetches the delivery method that the user has selected to move forward with
     *
     * @return Delivery object that the user has selected
     */
    public Delivery getSelectedDelivery() {
        // Returns null when there are no deliveries, nothing is selected, or no delivery carries
        // the selected id.
        Delivery delivery = null;
        if (!Utils.isEmpty(mDeliveries) && mSelectedDeliveryId != null) {
            // Loop through all deliveries so if two match, the last is chosen.
            for (Delivery del : mDeliveries) {
                if (del.getDeliveryId().equals(mSelectedDeliveryId)) {
                    delivery = del;
                }
            }
        }
        return delivery;
    }

    /**
     * Sets the supplied delivery as the currently selected option for the user
     *
     * @param delivery - Delivery object to store as the selected delivery option
     * @return True if the specified delivery exists and gets set.  False if it is null or does not exist
     */
    public boolean setSelectedDelivery(Delivery delivery) {

        // Every failed selection clears the previous one, so a false return always leaves nothing
        // selected.
        if (delivery == null) {
            mSelectedDeliveryId = null;
            return false;
        } else {
            // Make sure the delivery they've selected is real.
            if (mDeliveries.contains(delivery)) {
                // Only the id is kept, and contains relies on Delivery.equals. getSelectedDelivery
                // looks the id up again in whatever list is current, so the selection survives
                // setDeliveries if the new list has that id.
                mSelectedDeliveryId = delivery.getDeliveryId();
                return true;

            } else {
                mSelectedDeliveryId = null;
                return false;

            }
        }
    }

    public void setBookmark(int bookmark) {
        mBookmark = bookmark;
    }

    public int getBookmark() {
        return mBookmark;
    }

    public void setLastBookmarkUpdate(long lastBookmarkUpdate) {
        mLastBookmarkUpdate = lastBookmarkUpdate;
    }

    public long getLastBookmarkUpdate() {
        return mLastBookmarkUpdate;
    }

    public void setTitleId(String titleId) {
        setSymphonyContentId(titleId);
    }

    @Override
    public Title getTitle() {
        return this;
    }

    /**
     * Gets the id of the first provider on the title.
     *
     * @return The id of the first provider on the title
     */
    public int getProviderId() {
        // "First" follows the iteration order of the HashSet built by getProviders, not the order
        // of the deliveries. The result is 0 when no delivery has providers.
        final int defaultProviderId = 0;
        int providerId = defaultProviderId;

        Set<Provider> providers = getProviders();

        if (!Utils.isEmpty(providers)) {
            Provider[] providerArray = new Provider[providers.size()];
            providers.toArray(providerArray);
            providerId = providerArray[0].getId();
        }

        return providerId;
    }

    public int getDurationMinutes() {
        return mDuration;
    }

    public void setDuration(int duration) {
        // A zero duration never replaces a positive one. Example: with 90 stored, setDuration(0)
        // keeps 90 and setDuration(45) stores 45. With 0 or less stored, any value is stored.
        if (duration != 0 || mDuration <= 0) {
            mDuration = duration;
        }
    }

    public String getEpisodeName() {
        return mEpisodeName;
    }

    public void setEpisodeName(String episodeName) {
        mEpisodeName = episodeName;
    }

    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        mEpisodeNumber = episodeNumber;
    }

    public void setAdvisory(String advisory) {
        mAdvisory = advisory;
    }

    public String getAdvisory() {
        return mAdvisory;
    }

    public Boolean getHasDetails() {
        return mHasDetails;
    }

    public void setHasDetails(Boolean hasDetails) {
        this.mHasDetails = hasDetails;
    }

    public String getMpaaRating() {
        return mMpaaRating;
    }

    public void setMpaaRating(String mpaaRating) {
        // An empty or null rating is stored only while no rating is held. A non-empty rating
        // always replaces the stored one.
        boolean hasRatingAlready = (mMpaaRating != null);
        boolean attemptingToOverwrite = TextUtils.isEmpty(mpaaRating);

        // Keep an existing rating rather than overwriting it with an empty one.
        if (!(hasRatingAlready & attemptingToOverwrite)) {
            mMpaaRating = mpaaRating;
        }
    }

    public String getSeriesId() {
        return mSeriesId;
    }

    public void setSeriesId(String seriesId) {
        this.mSeriesId = seriesId;
    }

    public int getSeasonNumber() {
        return mSeasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.mSeasonNumber = seasonNumber;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public void setSeriesName(String name) {
        this.mSeriesName = name;
    }

    public String getSeriesPosterUrl() {
        return mSeriesPosterUrl;
    }

    public void setSeriesPosterUrl(final String seriesPosterUrl) {
        this.mSeriesPosterUrl = seriesPosterUrl;
    }

    /**
     * @return True if this title has a seriesId,seasonNumber,episodeNumber; false otherwise.
     */
    public boolean isPartOfSeries() {
        // A season or episode number of 0 or less means the title does not count as part of a
        // series.
        return !TextUtils.isEmpty(mSeriesId) && mSeasonNumber > 0 && mEpisodeNumber > 0;
    }

    /**
     * @return Rotten Tomato Critic Rating
     */
    public int getRottenCriticRating() {
        return mRottenCriticRating;
    }

    /**
     * @param r = Rotten Tomato critic rating
     */
    public void setRottenCriticRating(int r) {
        mRottenCriticRating = r;
    }

    /**
     * @return Rotten Tomato User Rating
     */
    public int getRottenUserRating() {
        return mRottenUserRating;
    }

    /**
     * @param r = Rotten Tomato user rating
     */
    public void setRottenUserRating(int r) {
        mRottenUserRating = r;
    }

    /**
     * @return Symphony TitleId
     */
    public String getTitleId() {
        return getSymphonyContentId();
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    /**
     * @return The genre of a title with the "|" delimiters replaced by spaces.
     */
    public String getGenre() {
        // Example: "Action|Comedy" becomes "Action Comedy". A null genre stays null.
        return mGenre != null
                ? mGenre.replace("|", " ")
                : mGenre;
    }

    /**
     * Same as getGenre() except leaves the delimiter intact
     *
     * @return The genre of a title as a delimited list of genres.
     */
    public String getGenreForTracking() {
        return mGenre;
    }

    /**
     * Fetches all available delivery options for this title
     *
     * @return The delivery options
     */
    public List<Delivery> getDeliveries() {
        // Returns the stored list itself, so changes made by callers change this title's
        // deliveries and its selection lookup.
        return mDeliveries;
    }

    /**
     * Sets the deliveries for the title
     *
     * @param deliveries objects to set for the title
     */
    public void setDeliveries(List<Delivery> deliveries) {
        mDeliveries = deliveries;
    }

    public String getTVAdvisories() {
        return mTVAdvisory;
    }

    public void setTVAdvisories(String advisory) {
        mTVAdvisory = advisory;
    }

    /**
     * Fetches all of the providers for the title
     *
     * @return Set of the providers for the title
     */
    @Override
    public Set<Provider> getProviders() {
        // This set is built fresh on every call. Deliveries with null providers are skipped, and
        // duplicates collapse through Provider equality.
        Set<Provider> providers = new HashSet<>();

        // Get all the providers for a title
        for (Delivery delivery : mDeliveries) {
            Set<Provider> deliveryProviders = delivery.getProviders();
            if (deliveryProviders != null) {
                providers.addAll(deliveryProviders);
            }
        }
        return providers;
    }

    public void setTVRating(String r) {
        mTVRating = r;
    }

    public void setCommonSense(CommonSense cs) {
        this.mCommonSense = cs;
    }

    public CommonSense getCommonSense() {
        return mCommonSense;
    }

    public String getTVRating() {
        return mTVRating;
    }

    public Boolean getIsAvailableViaVod() {
        return mIsAvailableViaVod;
    }

    public void setIsAvailableViaVod(Boolean isAvailableViaVod) {
        this.mIsAvailableViaVod = isAvailableViaVod;
    }

    @Override
    public Provider getCommonDeliveryProvider() {
        return super.getCommonDeliveryProvider();
    }

    public List<RottenTomatoReview> getRtReviews() {
        return mRtReviews;
    }

    public void setRtReviews(List<RottenTomatoReview> reviews) {
        mRtReviews = reviews;
    }

    @Deprecated
    public static enum Filter {
        IncludeAll,
        Actionable,
        OnDemand
    }
}
