/*
 * Fills in the person detail screen. setupMainContent shows the person's headshot, when one is
 * set, and their full name; the other hooks from the base controller do nothing here. setPerson
 * and setPersonViewHolder must both be called before setupMainContent, because it does nothing
 * while either value is null.
 */
package com.lanrofen.tv.detail.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lanrofen.core.model.ContentPerson;
import com.lanrofen.tv.detail.view.PersonDetailViewHolder;

public class PersonDetailController extends AssetDetailController<PersonDetailViewHolder>
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = PersonDetailController.class.getSimpleName();
	
	private ContentPerson mPerson;

	// --------------------------------------------------------------------------
	// Initialization
	// --------------------------------------------------------------------------
	
	public PersonDetailController(Context context, OnAssetDetailsControllerCallback callback)
    {
		super(context, callback);
    }

	// --------------------------------------------------------------------------
	// Functional methods
	// --------------------------------------------------------------------------

	public void setPerson(final ContentPerson person)
	{
		mPerson = person;
	}
	
	public void setPersonViewHolder(PersonDetailViewHolder viewHolder)
    {
		mViewHolder = viewHolder;
    }
    
    @Override
	public void initialize()
	{
		super.initialize();

	}

	@Override
	public void finish()
	{
		super.finish();
	}

	// --------------------------------------------------------------------------
	// Abstract implementation
	// --------------------------------------------------------------------------
	
	@Override
	protected void setupAdapter()
	{
		// Intentionally blank - unused
	}
	
	@Override
	public void cancelDownload()
	{
		// Intentionally blank - unused
	}
	
	@Override
	protected void setupShelves()
	{
		// Intentionally blank - unused

	}

	@Override
	protected void setupMainContent()
	{
		if (mPerson != null && mViewHolder != null)
    	{
    		// The headshot is loaded only when the holder has a poster view and the image URI is
    		// non-empty. Center-inside scaling is set before the URL is applied.
    		if (mViewHolder.poster != null && !TextUtils.isEmpty(mPerson.getPerson().getHeadshotImageURI()))
    		{
    			mViewHolder.poster.setCenterInside(true);
    			mViewHolder.poster.setImageUrl(mPerson.getPerson().getHeadshotImageURI());
    		}
    		
    		// The name is set whether or not a headshot was shown.
    		mViewHolder.title.setText(mPerson.getPerson().getFullName());
    	}
	}

	@Override
	public void setupButtons()
	{
		// Intentionally blank - unused
	}
}
