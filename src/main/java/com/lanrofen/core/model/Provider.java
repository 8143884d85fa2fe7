/*
 * Describes a content provider by id, name, premium flag, and dark and light logo URIs. Equality
 * and hashing use only the id, and isFoxProvider tests the id against a fixed list of ids.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;

public class Provider {
    
    public static final int SYMPHONY_HACK_PROVIDER = -13333; 
    
    private String mName;
    /**
     * Boxed, so it stays null until setIsPremium is called, and getIsPremium can then return null.
     */
    private Boolean mIsPremium;
    private String mDarkLogoUri;
    private String mLightLogoUri;
    private int mId;
    
    /**
     * Fourteen fixed provider ids checked by the linear scan in isFoxProvider; as an instance
     * field, every Provider holds its own copy.
     */
    private final int[] foxProviderArray = { 
    		565,
    		566,
    		293,
    		294,
    		335,
    		336,
    		573,
    		574,
    		575,
    		577,
    		586,
    		587,
    		588,
    		589
        };
	public Provider() {
        super();
    }

    public Provider(int providerId) {
        super();
        this.mId = providerId;
    }

    public void setIsPremium(boolean premium) {
        this.mIsPremium = premium;
    }
    
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }
    
    public void setName(String name) {
        this.mName = name;
    }
    
    public void setDarkLogoUri(String darkLogoUri) {
        this.mDarkLogoUri = darkLogoUri;
    }
    
    public void setLightLogoUri(String lightLogoUri) {
        mLightLogoUri = lightLogoUri;
    }

    public String getName() {
        return mName;
    }
    
    public Boolean getIsPremium() {
        return mIsPremium;
    }
    
    /**
     * Prefers the dark logo and falls back to the light one when TextUtils.isEmpty reports the
     * dark URI empty.
     */
    public String getLogoUri() {
        return TextUtils.isEmpty(mDarkLogoUri) ? mLightLogoUri : mDarkLogoUri;
    }
    
    public String getDarkLogoUri() {
        return mDarkLogoUri;
    }

    public String getLightLogoUri() {
        return mLightLogoUri;
    }
 
    public boolean isFoxProvider() {
    	for (int i = 0; i < foxProviderArray.length; i++) {
    		if (foxProviderArray[i] == mId) {
    			return true;
    		}	
    	}
		return false;
    } 
    
    /**
     * Compares ids only, so all providers from the no-argument constructor have id 0 and are equal
     * to each other.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof Provider)? 
                ((Provider)object).mId == mId: 
                    super.equals(object);
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
