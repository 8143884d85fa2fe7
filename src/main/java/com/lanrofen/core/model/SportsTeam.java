package com.lanrofen.core.model;

import java.util.List;

/**
 * One team of a SportsGame, with its logos.
 */
public class SportsTeam
{
	private String mName;
	private String mShortName;
	private List<Image> mLogos;

	public void setName(String name)
	{
		mName = name;
	}

	public String getShortName()
	{
		return mShortName;
	}

	public void setShortName(String shortName)
	{
		mShortName = shortName;
	}

	public List<Image> getLogos()
	{
		return mLogos;
	}

	public void setLogos(List<Image> logos)
	{
		mLogos = logos;
	}
}
