/*
 * Holds one sports game: both teams and scores, clock and status text, competition text, a numeric
 * start date, an excitement rating, entitlement, and deliveries. The two enums give display labels
 * for competitions and statuses, but the string fields are not tied to them in this class.
 * getDisplayString builds a one-line label from the teams and the start value.
 */
package com.lanrofen.core.model;

import java.util.List;

public class SportsGame
{
	private SportsTeam mAwayTeam;
	private int mAwayTeamScore;
	private boolean mCanStream;
	private String mCompetition;
	private String mGameClock;
	private String mGameStatus;
	private SportsTeam mHomeTeam;
	private int mHomeTeamScore;
	/**
	 * Kept as a raw long, and getDisplayString prints the number unformatted.
	 */
	private long mStartDate;
	private String mTitleId;
	private int mExcitementRating;
	/**
	 * Stored apart from mDeliveries; setting one does not update the other.
	 */
	private Delivery mDelivery;
	private List<Delivery> mDeliveries;
	private boolean mIsEntitled;

	public String getTitleId()
	{
		return mTitleId;
	}

	public void setTitleId(String titleId)
	{
		mTitleId = titleId;
	}

	public String getGameStatus()
	{
		return mGameStatus;
	}

	public void setGameStatus(String status)
	{
		mGameStatus = status;
	}

	public String getGameClock()
	{
		return mGameClock;
	}

	public void setGameClock(String gameClock)
	{
		mGameClock = gameClock;
	}

	public SportsTeam getHomeTeam()
	{
		return mHomeTeam;
	}

	public void setHomeTeam(SportsTeam homeTeam)
	{
		mHomeTeam = homeTeam;
	}

	public SportsTeam getAwayTeam()
	{
		return mAwayTeam;
	}

	public void setAwayTeam(SportsTeam awayTeam)
	{
		mAwayTeam = awayTeam;
	}

	public int getHomeTeamScore()
	{
		return mHomeTeamScore;
	}

	public void setHomeTeamScore(int homeTeamScore)
	{
		mHomeTeamScore = homeTeamScore;
	}

	public int getAwayTeamScore()
	{
		return mAwayTeamScore;
	}

	public void setAwayTeamScore(int awayTeamScore)
	{
		mAwayTeamScore = awayTeamScore;
	}
	
	public int getExcitementRating()
	{
		return mExcitementRating;
	}

	public void setExcitementRating(int excitementRating)
	{
		mExcitementRating = excitementRating;
	}

	public long getStartDate()
	{
		return mStartDate;
	}

	public void setStartDate(long startDate)
	{
		mStartDate = startDate;
	}

	public String getCompetition()
	{
		return mCompetition;
	}

	public void setCompetition(String mCompetition)
	{
		this.mCompetition = mCompetition;
	}
	
	public Delivery getBestDelivery()
	{
		return mDelivery;
	}

	public void setBestDelivery(Delivery delivery)
	{
		mDelivery = delivery;
	}
	
	public List<Delivery> getDeliveries()
	{
		return mDeliveries;
	}

	public void setDeliveries(List<Delivery> deliveries)
	{
		mDeliveries = deliveries;
	}
	
	public boolean isEntitled()
	{
		return mIsEntitled;
	}
	
	public void setIsEntitled(boolean entitled)
	{
		mIsEntitled = entitled;
	}
	
	public String getDisplayString()
	{
		// Relies on SportsTeam's toString. A missing team prints as "null", for example "null vs.
		// null (0)".
		return getHomeTeam() + " vs. " + getAwayTeam() + " (" + getStartDate() + ")";
	}

	public enum Competition
	{
		/**
		 * Each label equals its constant name, so getName() and name() agree here.
		 */
		ALL("ALL"),
		MLB("MLB"),
		NBA("NBA"),
		NFL("NFL"),
		NHL("NHL"),
		NCAAF("NCAAF"),
		NCAAMB("NCAAMB");
		
		private String mName;
		
		Competition(String name)
		{
			mName = name;
		}
		
		public String getName()
		{
			return mName;
		}
	}
		
	public enum Status
	{
		/**
		 * These labels differ from the constant names, for example "Not Started" versus
		 * NOT_STARTED, so valueOf must be given the constant name, not the label.
		 */
		NOT_STARTED("Not Started"),
		IN_PROGRESS("In Progress"),
		COMPLETE("Complete");
		
		private String mName;
		
		Status(String name)
		{
			mName = name;
		}
		
		public String getName()
		{
			return mName;
		}
	}
	

	
}
