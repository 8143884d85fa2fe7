/*
 * Pairs a season number with its label, for example 3 gives "Season 3".
 */
package com.lanrofen.tv.detail.adapter;

public class SeasonItem {
	private String mSeasonName;
	private Integer mSeason;
	
	public SeasonItem(Integer season) {
		mSeason = season;
		mSeasonName = "Season " + season;
	}
	
	public String getSeasonName() {
		return mSeasonName;
	}
	
	public Integer getSeason() {
		return mSeason;
	}
}
