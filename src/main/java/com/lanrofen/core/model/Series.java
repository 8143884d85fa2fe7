/*
 * Models a series as a folder whose Season children are deduplicated by season number, together
 * with metadata such as available seasons and years, genre, TV rating and CommonSense data. The
 * available seasons can round-trip through a comma-separated string. Aggregate getters walk
 * seasons, then episodes, then deliveries. copySeriesStrings fills blank display fields from
 * another Series.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Series extends Folder 
{
	private static final String LOGGING_TAG = "Series";
	private CommonSense mCommonSense;
	private int mTotalSeasons;
	private List<Integer> mAvailableSeasons;
	private List<Integer> mAvailableYears;
	private String mGenre;
	private String mTVRating;

	public int getTotalSeasons()
	{
		return mTotalSeasons;
	}

	public void setTotalSeasons(int totalSeasons)
	{
		this.mTotalSeasons = totalSeasons;
	}

	public String getSeriesId()
	{
		return getSymphonyContentId();
	}
	
	public List<Integer> getAvailableSeasons() 
	{
		return mAvailableSeasons;
	}
	
	public List<Integer> getAvailableYears()
	{
		return mAvailableYears;
	}

	public void setAvailableYears(List<Integer> availableYears)
	{
		this.mAvailableYears = availableYears;
	}

	public void setAvailableSeasons(List<Integer> availableSeasons)
	{
		this.mAvailableSeasons = availableSeasons;
	}
	
	/**
	 * Always replaces the list. "1,,3" gives [1, 3], and an empty or null string gives an empty
	 * list. A piece that is not a plain integer, such as " 2", makes parseInt throw
	 * NumberFormatException.
	 */
	public void setAvailableSeasons(String availableSeasonsString)
	{
		mAvailableSeasons = new ArrayList<Integer>();
		
		if(!TextUtils.isEmpty(availableSeasonsString))
		{
			String[] availableSeason = availableSeasonsString.split(SEPARATOR);
			for(int i = 0; i < availableSeason.length; i++)
			{
				String seasonNumber = availableSeason[i];
				if(!TextUtils.isEmpty(seasonNumber))
				{
					mAvailableSeasons.add(Integer.parseInt(seasonNumber));
				}
			}
		}
	}
	
	public String getAvailableSeasonsAsString()
	{
		// Inverse of the string setter: [1, 3] gives "1,3", and a null list gives "".
		return mAvailableSeasons != null ? TextUtils.join(SEPARATOR, mAvailableSeasons) : "";
	}

	public int getNumberOfAvailableSeasons()
	{
		return mAvailableSeasons != null ? mAvailableSeasons.size() : 0;
	}

	public int getNumberOfAvailableYears()
	{
		return mAvailableYears != null ? mAvailableYears.size() : 0;
	}

	@Override
	public void setEndDate(Date endDate)
	{
		// A null end date is ignored, so any earlier value stays.
		if (endDate != null)
		{
			super.setEndDate(endDate);
		}
	}

	@Override
	public void setStartDate(Date startDate)
	{
		// A start date at epoch time 0 counts as missing, just like null.
		if (startDate != null && startDate.getTime() != 0)
		{
			super.setStartDate(startDate);
		}
	}

	public static final String SEPARATOR = ",";

	public void setGenre(String mGenre)
	{
		this.mGenre = mGenre;
	}

	public String getGenre()
	{
		// Display form swaps pipes for spaces, so "Drama|Comedy" gives "Drama Comedy".
		// getGenreForTracking returns the raw value.
		return mGenre != null ? mGenre.replace("|", " ") : mGenre;
	}

	public String getGenreForTracking()
	{
		return mGenre;
	}

	public String getTVRating()
	{
		return mTVRating;
	}

	public void setTVRating(String rating)
	{
		mTVRating = rating;
	}

	public Series(String seriesId) 
	{
		super(seriesId);
		setIsAdult(false);
		mAvailableSeasons = new ArrayList<Integer>();
		mAvailableYears = new ArrayList<Integer>();
	}
	
	/**
	 * Determine if Series contains a specific season with the same number of episodes
	 * @param season to be tested if contained by Series
	 * @return TRUE if Season is contained by this Series
	 */
	public boolean containsSeason(Season season)
	{
		boolean found = false;
		
		if(getChildren() != null && getChildren().size() != 0)
		{
			for(Content content : getChildren())
			{
				if (content instanceof Season)
				{
					Season existingSeason = (Season) content;
					if (existingSeason.getSeasonNumber() == season.getSeasonNumber())
					{
						if(season.getChildren().size() == existingSeason.getChildren().size())
						{
							found = true;
						}
						break;
					}
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Get all Seasons within this series. Series objects contain a few different folders.
	 * @return a list of all the available seasons
	 */
	public List<Season> getSeasons() {
		List<Season> seasonList = new ArrayList<Season>();

		for (Content content : getChildren()) {
			if (content instanceof Season) {
				seasonList.add((Season) content);
			}
		}

		return seasonList;
	}
	
	@Override
	public boolean addChild(Content child) 
	{
		boolean added = false;
		
		if(child != null)
		{
			if(child instanceof Season)
			{
				Season season = (Season)child;
				
				boolean breakRemove = false;
				
				for(Content c : this.getChildren())
				{
					if(c instanceof Season)
					{
						Season compareSeason = (Season)c;
						if(season.getSeasonNumber() == compareSeason.getSeasonNumber())
						{
							if(season.getChildren().size() > compareSeason.getChildren().size())
							{
								breakRemove = true;
							}
							else
							{
								return added;
							}
							break;
						}
					}
				}
				
				if(breakRemove)
				{
					removeChild(child);
				}
			}
			
			added = super.addChild(child);
	 	}
		
		return added;
	}

	/**
	 * Returns the light logo shared by every provider of every episode delivery. It takes the
	 * first logo seen and returns null as soon as a different one appears. If all are "a.png", the
	 * result is "a.png". Deliveries without providers are logged and skipped.
	 */
	public String getCommonLightLogoUri() {
		String uri = null;
		for (Season season : getSeasons()) {

			for (Title episode : season.getEpisodes()) {

				for (Delivery delivery : episode.getDeliveries()) {

					Set<Provider> providers = delivery.getProviders();

					if (providers == null) {
						Log.d(LOGGING_TAG, "Delivery has no Provider, will not affect logo");
					} else {
						for (Provider provider : providers) {
							if (uri == null) {
								uri = provider.getLightLogoUri();
							} else if (!uri.equals(provider.getLightLogoUri())) {
								return null;
							}
						}
					}
				}

			}

		}
		return uri;
	}

	public int getTotalEpisodesInAllSeasons() {
		int totalEpisodeCount = 0;

		for (Season season : getSeasons()) {

			totalEpisodeCount += season.getTitles().size();

		}
		return totalEpisodeCount;
	}

	public void setCommonSense(CommonSense commonSense) {
		mCommonSense = commonSense;
	}

	public CommonSense getCommonSense() {
		return mCommonSense;
	}

	/**
	 * Counts as detailed only when at least one available season is known and a 2x3 image is set.
	 */
	public boolean hasDetails() {
		return getNumberOfAvailableSeasons() > 0 && getImage2x3Uri() != null;
	}

	@Override
	public String toString() {
		return "Series \"" + getName() + "\" " + getSeriesId();
	}

	/**
	 * Copies each field only where this series' value is empty, so its own non-empty values win. A
	 * null argument changes nothing.
	 */
	public void copySeriesStrings(Series series) {
		if(series != null) {
			if (TextUtils.isEmpty(getContentDescription())) {
				this.setContentDescription(series.getContentDescription());
			}
			if (TextUtils.isEmpty(getName())) {
				this.setName(series.getName());
			}
			if (TextUtils.isEmpty(getImage2x3Name())) {
				this.setImage2x3Name(series.getImage2x3Name());
			}
			if (TextUtils.isEmpty(getImage2x3Uri())) {
				this.setImage2x3Uri(series.getImage2x3Uri());
			}
			if (TextUtils.isEmpty(getImage4x3Name())) {
				this.setImage4x3Name(series.getImage4x3Name());
			}
			if (TextUtils.isEmpty(getImage4x3Uri())) {
				this.setImage4x3Uri(series.getImage4x3Uri());
			}
			if (TextUtils.isEmpty(getSymphonyContentId())) {
				this.setSymphonyContentId(series.getSymphonyContentId());
			}
		}
	}

}
