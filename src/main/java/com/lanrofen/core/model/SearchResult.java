/*
 * Models a search hit as a Title with its own fields for name, image, description, start, end and
 * original dates, cast, deliveries and rating. It can also wrap the Content it points to.
 * getCastString and getDateString turn the cast and the dates into short display strings.
 */
package com.lanrofen.core.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchResult extends Title
{
	private static final String LOGGING_TAG = "SearchResult";
	private String mName;
	private String mImageUri;
	private String mDescription;
	private Date mStartDate;
	private Date mEndDate;
	private String[] mCast;
	private String mType;
	private Date mOriginalDate;
	private String mEpisodeName;
	private List<Delivery> mDeliveries;
	private String mRating;
	private Content content;

	public SearchResult(String contentId)
	{
		// The id is prefixed, so contentId "123" gives the id "SearchResult-123".
		super("SearchResult-" + contentId);
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public String getEpisodeName()
	{
		return mEpisodeName;
	}
	
	public void setEpisodeName(String name)
	{
		mEpisodeName = name;
	}
	
	public String getRating()
	{
		return mRating;
	}
	
	public void setRating(String rating)
	{
		mRating = rating;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	public void setDescription(String description)
	{
		mDescription = description;
	}
	
	public String getImageUri()
	{
		return mImageUri;
	}
	
	public void setImageUri(String imageUri)
	{
		mImageUri = imageUri;
	}

	public Date getEndDate()
	{
		return mEndDate;
	}

	public void setEndDate(Date endDate)
	{
		mEndDate = endDate;
	}

	public Date getStartDate()
	{
		return mStartDate;
	}

	public void setStartDate(Date startDate)
	{
		mStartDate = startDate;
	}

	public String[] getCast()
	{
		return mCast;
	}

	public void setCast(String[] cast)
	{
		mCast = cast;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public Date getOriginalDate()
	{
		return mOriginalDate;
	}

	public void setOriginalDate(Date originalDate)
	{
		mOriginalDate = originalDate;
	}

	public List<Delivery> getDeliveries()
	{
		return mDeliveries;
	}

	public void setDeliveries(List<Delivery> deliveries)
	{
		mDeliveries = deliveries;
	}

	/**
	 * Joins at most the first three cast names. For example, [A, B, C, D] gives "A, B, C", [A, B]
	 * gives "A, B", and an empty array gives "". A null cast gives null.
	 */
	public String getCastString()
	{
		if(mCast == null) {
			return null;
		} else {
			StringBuilder castString = new StringBuilder();
			for( int x = 0; x < mCast.length && x < 3; ++x)
			{
				castString.append(mCast[x]);
				// Skips the separator after the last name and after the third, so the result never
				// ends in ", ".
				if(x != mCast.length - 1 && x != 2)
				{
					castString.append(", ");
				}
			}
			
			return castString.toString();
		}
	}

	/**
	 * Uses only the year, taken from a Calendar in the default time zone. An original date of 1999
	 * gives "(1999)". Otherwise the start and end years form a range: 2005 and 2010 give
	 * "(2005-2010)", start only gives "(2005- )", end only gives "(2010)", and neither gives "(
	 * )".
	 */
	public String getDateString()
	{
		Calendar calendar = Calendar.getInstance();
		if(mOriginalDate != null)
		{
			calendar.setTime(mOriginalDate);
			return "(" + calendar.get(Calendar.YEAR) + ")";
		}
		else
		{
			StringBuilder dateString = new StringBuilder();
			dateString.append("(");
			if(mStartDate != null)
			{
				calendar.setTime(mStartDate);
				dateString.append(calendar.get(Calendar.YEAR));
				dateString.append("-");
			}
			if(mEndDate != null)
			{
				calendar.setTime(mEndDate);
				dateString.append(calendar.get(Calendar.YEAR));
			}
			else 
			{
				dateString.append(" ");
			}
			dateString.append(")");
			
			return dateString.toString();
		}
		
	}
}
