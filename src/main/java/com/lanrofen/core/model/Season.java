/*
 * Models a season as a folder of episode Titles with id "seriesId-seasonNumber". Equality and
 * hashing use only the series id and season number, so two seasons with different episodes compare
 * equal. sort orders the episodes by episode number in place. parseSeason pulls the first number
 * out of a string.
 */
package com.lanrofen.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Season extends Folder
{
	private String mSeriesId;
	private int mSeasonNumber;

	public String getSeriesId()
	{
		return mSeriesId;
	}

	public int getSeasonNumber()
	{
		return mSeasonNumber;
	}
	
	public Season(String seriesId, int seasonNumber)
	{
		super(seriesId+"-"+seasonNumber);
		mTransient = false;
		mSeriesId = seriesId;
		mSeasonNumber = seasonNumber;
	}

	public void addTitle(Title title)
	{
		addChild(title);
	}
	
	/**
	 * Get all Title episodes within this season.
	 * @return a list of all the episodes
	 */
	public List<Title> getEpisodes() {
		List<Title> episodeList = new ArrayList<Title>();

		for (Content content : getChildren()) {
			if (content instanceof Title) {
				episodeList.add((Title) content);
			}
		}

		return episodeList;
	}
	
	@Override
	public int hashCode() {
		// Matches equals, which also uses only the series id and season number.
		return mSeriesId.hashCode() ^ mSeasonNumber;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if(o instanceof Season) {
			Season seasonToCompare = (Season) o;
			result = mSeriesId.equals(seasonToCompare.mSeriesId) && mSeasonNumber == seasonToCompare.mSeasonNumber;
		} else {
			// When compared with anything other than a Season, equality falls back to Folder's
			// rule.
			result = super.equals(o);
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return "Season " + getSeasonNumber() + " (" + getChildren().size() + " Ep)";
	}

	/**
	 * The name is the display string, for example "Season 2 (10 Ep)", so it changes as episodes
	 * are added.
	 */
	public String getName() {
		return toString();
	}

	/**
	 * Takes the first run of digits: "Season 3" gives 3 and "S02E05" gives 2. With no digits, find
	 * fails and group throws IllegalStateException.
	 */
	public static int parseSeason(String seasonString) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(seasonString);
		matcher.find();

        return Integer.valueOf( matcher.group() );
	}

	public static void sort(Season season) {

		// Casts every child to Title, so a non-Title child throws ClassCastException. Equal
		// episode numbers compare as 0.
		Collections.sort(season.getChildren(), new Comparator<Content>() {
			@Override
			public int compare(Content lhs, Content rhs) {

				int title1ep = ((Title) lhs).getEpisodeNumber();
				int title2ep = ((Title) rhs).getEpisodeNumber();

				return title1ep > title2ep ? 1 : title1ep < title2ep ? -1 : 0;
			}
		});
	}
}
