/*
 * Models a piece of catalog content such as an episode, film or sports event, with its identity,
 * names, dates, images, people, providers and streaming info. Providers live in a set that
 * addProvider creates lazily and clearProviders resets to null, and the provider helpers derive a
 * single common provider or logo from it. The date helpers turn the end date into time remaining.
 * The sort name is cached and cleared whenever setName runs. Children sit in a protected list that
 * this class only exposes.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Equality tiers: a positive id wins, then the symphony content id, then the name. hashCode
 * checks the symphony content id before the id so that matching objects hash alike.
 */
public class Content {
    
    /**
     * getIsMovie and getIsSports group some of these constants; Unknown, Episode, Series and the
     * rest belong to neither group.
     */
    public enum ContentType{
    	
        Unknown,
        Episode,
        Miniseries,
        Series,
        Special,
        SportsEvent, 
        TVMovie,
        Compilation,
        FeatureFilm,
        PaidProgramming,
        Preview,
        SeasonOfASeries,
        ShortFilm,
        SportsNonEvent,
        TeamEvent,
        TheatreEvent,
        Trailer
    }
    
    private static final String LOGGING_TAG = "Content";

    /**
     * A positive value makes getIsCached true and makes the id decisive in equals when both sides
     * have one; 0 or below defers to the symphony id or the name.
     */
    private long mId;
    private String mName;
    private String mSortName;
    private String mSymphonyContentId;
    private Date mStartDate;
    private Date mEndDate;
    private Date mOriginalDate;
    private ContentType mContentType;
    private String mContentDescription;
    private String mContentShortDescription;
    /**
     * Boxed, so callers can set null; it starts as false.
     */
    private Boolean mIsAdult = false;
    private Date mWatchlistAddDate;
    private float mUserRating;
    private String mImage2x3Name = null;
    private String mImage2x3Uri = null;
    private String mImage4x3Name = null;
    private String mImage4x3Uri = null;
    private String mNetworkProviderImageUri = null;
    private boolean mDownloadRights;
    private int mOrdinal;
    private Streamable mStreamable = new Streamable();
    private static final int EIGHT_DAYS = 8;
    
    /**
     * Null until the first addProvider and again after clearProviders, so getProviders may return
     * null; the helper methods here check for that.
     */
    private Set<Provider> mProviders = null;
    private ArrayList<ContentPerson> mContentPersons = new ArrayList<ContentPerson>();
    private List<Image> mRelatedImages = new ArrayList<Image>();
    private List<Image> mIconicImages = new ArrayList<Image>();

    public ArrayList<ContentPerson> getContentPersonList() {
        return mContentPersons;
    }

    public void setContentPersonList(ArrayList<ContentPerson> contentPersonList) {
        mContentPersons = contentPersonList;
    }

    /**
     * Add a ContentPerson object to this class's ContentPersonslist.
     *
     * @param contentPerson person associated with this content
     */
    public void addContentPerson(ContentPerson contentPerson) {
        // Guards against a null list left by setContentPersonList.
        if (mContentPersons == null) {
            mContentPersons = new ArrayList<ContentPerson>();
        }
        mContentPersons.add(contentPerson);
    }

    /**
     * Add a Image object to this class's related images list.
     *
     * @param image related image associated with this content
     */
    public void addRelatedImage(Image image) {
        mRelatedImages.add(image);
    }

    /**
     * Add a Image object to this class's iconic images list.
     *
     * @param image iconic image associated with this content
     */
    public void addIconicImage(Image image) {
        mIconicImages.add(image);
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }
    
    public String getContentDescription() {
        return mContentDescription;
    }

    public void setContentDescription(String contentDescription) {
        mContentDescription = contentDescription;
    }

    public String getContentShortDescription() {
        return mContentShortDescription;
    }

    public void setContentShortDescription(String shortDescription) {
        mContentShortDescription = shortDescription;
    }
    
    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }
    
    public boolean getIsMovie() {
        // Miniseries counts as a movie here, alongside feature films and TV movies.
        return (mContentType == ContentType.FeatureFilm ||
                mContentType == ContentType.TVMovie ||
                mContentType == ContentType.Miniseries
               );
    }

    public boolean getIsSports() {
        return (mContentType == ContentType.SportsEvent ||
                mContentType == ContentType.SportsNonEvent ||
                mContentType == ContentType.TeamEvent
               );
    }

    public void setEndDate(Date expireDate) {
        this.mEndDate = expireDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getImage2x3Name() {
        return mImage2x3Name;
    }

    public void setImage2x3Name(String image2x3Name) {
        mImage2x3Name = image2x3Name;
    }

    public String getImage2x3Uri() {
        return mImage2x3Uri;
    }

    public void setImage2x3Uri(String image2x3Uri) {
        mImage2x3Uri = image2x3Uri;
    }

    public String getImage4x3Name() {
        return mImage4x3Name;
    }

    public void setImage4x3Name(String image4x3Name) {
        mImage4x3Name = image4x3Name;
    }

    public String getImage4x3Uri() {
        return mImage4x3Uri;
    }

    public void setImage4x3Uri(String image4x3Uri) {
        mImage4x3Uri = image4x3Uri;
    }
    
    public String getNetworkProviderImageUri() {
        return mNetworkProviderImageUri;
    }

    public void setNetworkProviderImageUri(String networkProviderUri) {
        mNetworkProviderImageUri = networkProviderUri;
    }
    
    public Boolean getIsAdult() {
        return mIsAdult;
    }

    public void setIsAdult(Boolean isAdult) {
        mIsAdult = isAdult;
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
        
        // reset this since we may be updating the name and sort name may need to change
        mSortName = null;
    }


    public boolean getIsPremium() {
        boolean isPremium = false;
        // True if any provider is premium; a null or empty provider set gives false.
        if (mProviders != null && mProviders.size() != 0) {
            for (Provider provider : mProviders) {
                if (provider.getIsPremium()) {
                    isPremium = true;
                    break;
                }
            }
        }
        return isPremium;
    }

    public int getOrdinal() {
        return mOrdinal;
    }

    public void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }

    public Date getOriginalDate() {
        return mOriginalDate;
    }
    
    public void setOriginalDate(Date originalDate) {
        mOriginalDate = originalDate;
    }

    public String getSortName() {
        if (mSortName == null) {
            // Unlike Channel's sort name, this keeps the original case and drops a leading "the "
            // only when more text follows, e.g. "The Lost Key" becomes "Lost Key"; a null name
            // caches null, so the check simply runs again on the next call.
            if (mName != null && mName.length() > 4 && mName.substring(0, 4).compareToIgnoreCase("the ") == 0) {
                mSortName = mName.substring(4);
            } else {
                mSortName = mName;
            }
        }

        return mSortName;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        this.mStartDate = startDate;
    }

    public float getUserRating() {
        return mUserRating;
    }

    public void setUserRating(float userRating) {
        this.mUserRating = userRating;
    }

    public Date getWatchlistAddDate() {
        return mWatchlistAddDate;
    }

    public void setWatchlistAddDate(Date watchlistAddDate) {
        this.mWatchlistAddDate = watchlistAddDate;
    }
    
    public String getSymphonyContentId() {
        return mSymphonyContentId;
    }
    
    protected void setSymphonyContentId(String mSymphonyContentId) {
        this.mSymphonyContentId = mSymphonyContentId;
    }

    public void setRelatedImages(List<Image> mRelatedImages) {
        this.mRelatedImages = mRelatedImages;
    }

    public List<Image> getRelatedImages() {
        return mRelatedImages;
    }

    public List<Image> getIconicImages() {
        return mIconicImages;
    }

    public long getMillisecondsUntilExpiration() {
        // Needs a non-null end date; the result turns negative once the end has passed, e.g. an
        // end 90 seconds ago gives -90000.
        return mEndDate.getTime() - (new Date()).getTime();
    }

    /*
     Get the number of days until this content ends (negative values indicate it has already ended)
     */
    public float getDaysUntilEnd() {
        float daysUntilEnd;
        // A missing end date is logged and reported as 0, which reads the same as content ending
        // right now.
        if (mEndDate == null) {
            Log.e(LOGGING_TAG, "Missing end date for " + this + ", unknown days until end.");
            daysUntilEnd = 0;
        } else {
            // Divides by 86,400,000 ms per day, e.g. 36 hours left is 129,600,000 ms, giving 1.5.
            daysUntilEnd =  (float) getMillisecondsUntilExpiration() / (1000f * 60f * 60f * 24f);
        }
        return daysUntilEnd;
    }

    public List<Content> getChildren() {
        return mChildren;
    }

    public boolean addChild(Content children) {
        return false;
    }

    public boolean getIsCached() {
        return mId > 0;
    }

    public boolean removeChild(Content child) {
        return false;
    }

    /**
     * Protected and returned live by getChildren; addChild and removeChild here return false
     * without touching it.
     */
    protected List<Content> mChildren = new ArrayList<Content>();

    public void clearProviders() {
        // Sets the field to null rather than emptying it, so getProviders returns null until the
        // next addProvider.
        mProviders = null;
    }

    protected boolean hasOneProvider() {
        // True for exactly one provider, or for several providers that resolve to one common logo
        // URI, e.g. two providers with the same logo count as one.
        return (mProviders != null && (mProviders.size() == 1 || getCommonDeliveryProviderLogoUri() != null));
    }

    /**
     * Add an entry to the list of (apps/services) providers for this content.
     *
     * @param provider      Provider of this content.
     */
    public void addProvider(Provider provider) {
        // The set is created even when provider is null, so after addProvider(null) getProviders
        // returns an empty set instead of null.
        if (mProviders == null) {
            mProviders = new HashSet<Provider>();
        }

        // Duplicates are decided by Provider's equals and hashCode.
        if (provider != null && !mProviders.contains(provider)) {
            mProviders.add(provider);
        }
    }

    public Set<Provider> getProviders() {
        return mProviders;
    }

    protected boolean hasProviders() {
        return (mProviders != null && !mProviders.isEmpty());
    }
    
    /**
     * Get the common Provider of this asset
     * @return the Provider
     */
    public Provider getCommonDeliveryProvider() {
        if (mProviders == null || mProviders.isEmpty()) {
            Log.d(LOGGING_TAG, "getTheDeliveryProvider content has no providers");
            return null;
        }
        // Returns the only element of a one-item set; with two or more it returns null even if
        // they share a logo, a case hasOneProvider handles separately.
        if (mProviders.size() == 1) {
            for (Provider p : mProviders) {
                return p;
            }
        }
        Log.d(LOGGING_TAG, "getTheDeliveryProvider content has multiple providers");
        return null;
    }

    /**
     * Get the common Provider's logo URI of this asset
     * @return the logo URI
     */
    public String getCommonDeliveryProviderLogoUri() {
        String logoUri = null;
        if (mProviders == null || mProviders.isEmpty()) {
            Log.d(LOGGING_TAG, "getTheDeliveryProvider content has no providers");
            return null;
        }
        // A null logo is passed over while no logo has been seen yet, but once one is found any
        // differing or null logo ends the loop with null; the set's iteration order therefore
        // matters only when some logos are null, and if all are null the result is null.
        for (Provider p : mProviders) {
            if (logoUri == null) {
                logoUri = p.getLogoUri();
            } else if (! logoUri.equals(p.getLogoUri())) {
                Log.d(LOGGING_TAG, "getCommonDeliveryProviderLogoUri, multiple logos");
                return null;
            }
        }
        return logoUri;
    }

    public boolean isDownloadable() {
        return mDownloadRights;
    }
    
    public void setDownloadRights(boolean downloadRights) {
        mDownloadRights = downloadRights;
    }

    public Streamable getStreamable() {
        return mStreamable;
    }

    public void setStreamable(Streamable streamable) {
        this.mStreamable = streamable;
    }

    @Deprecated
    public Title getTitle() {
        return null;
    }

	/**
     * Consider two content objects to be equivalent if they have the same ID, or if the ID is missing, the same symphony id, or failing that the same name
     */
	@Override
	public boolean equals(final Object o) {
		boolean result;
		if (o instanceof Content) {
			final Content contentToCompare = (Content) o;
			// Are the IDs different values? If so, the objects cannot be equal
			if (mId > 0 && contentToCompare.mId > 0) {
				result = (mId == contentToCompare.mId);
			} // Else: zero. One or possibly both are not fully populated. Still, they might be equivalent.
			else if (mSymphonyContentId != null) {
				// Reached when either id is 0 or below; the symphony id then decides, e.g. ids 5
				// and 0 with the same symphony id are equal, and a null symphony id on the other
				// side gives false.
				result = getSymphonyContentId().equals(contentToCompare.getSymphonyContentId());
			} else if (mName != null) {
				// The name comparison is case-sensitive.
				result = mName.equals(contentToCompare.mName);
			} else {
				// With no positive id on both sides, no symphony id and no name, only the same
				// instance is equal.
				result = super.equals(o);
			}
		} else {
			result = super.equals(o);
		}
		return result;
	}
	
    /**
     * Consistent hash codes for objects considered to be a match
     */
	@Override
	public int hashCode() {
		if (mSymphonyContentId != null) {
			return mSymphonyContentId.hashCode();
		} else if (mId > 0) {
			// Long's hash folds the high and low 32 bits together, so ids beyond the int range
			// still spread.
			return Long.valueOf(mId).hashCode();
		} else if (mName != null) {
			return mName.hashCode();
		}
		return super.hashCode();
	}
    
}
