/*
 * Holds biographical data for one person, a headshot reference and an optional filmography list.
 * Equals and hashCode use only the person id and the headshot URI, so name and dates do not affect
 * equality.
 */
package com.lanrofen.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Person
{
    private String mFullName;
    private int mPersonId;
    private String mPlaceOfBirth;
    private Date mDateOfBirth;
    private Date mDateOfDeath;
    private String mHeadshotImageURI;
    private int mHeadshotImageWidth;
    private int mHeadshotImageHeight;
    
    /**
     * Content filmography is not guaranteed to be populated.
     */
    private List<Content> mFilmography;

    public String getFullName()
    {
        return mFullName;
    }

    public void setFullName(String fullName)
    {
        this.mFullName = fullName;
    }

    public int getPersonId()
    {
        return mPersonId;
    }

    public void setPersonId(int personId)
    {
        this.mPersonId = personId;
    }

    public String getPlaceOfBirth()
    {
        return mPlaceOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth)
    {
        this.mPlaceOfBirth = placeOfBirth;
    }

    public Date getDateOfBirth()
    {
        return mDateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth)
    {
        this.mDateOfBirth = dateOfBirth;
    }

    public Date getDateOfDeath()
    {
        return mDateOfDeath;
    }

    public void setDateOfDeath(Date dateOfDeath)
    {
        this.mDateOfDeath = dateOfDeath;
    }

    public String getHeadshotImageURI()
    {
        return mHeadshotImageURI;
    }

    public void setHeadshotImageURI(String headshotImageURI)
    {
        this.mHeadshotImageURI = headshotImageURI;
    }

    public int getHeadshotImageHeight()
    {
        return mHeadshotImageHeight;
    }

    public void setHeadshotImageHeight(int headshotImageHeight)
    {
        this.mHeadshotImageHeight = headshotImageHeight;
    }

    public int getHeadshotImageWidth()
    {
        return mHeadshotImageWidth;
    }

    public void setHeadshotImageWidth(int headshotImageWidth)
    {
        this.mHeadshotImageWidth = headshotImageWidth;
    }

    /**
     * Returns the stored list itself, which stays null until setFilmography or addToFilmography
     * runs; changes made to the returned list change this person.
     */
    public List<Content> getFilmography()
    {
        return mFilmography;
    }

    /**
     * Stores the given list reference, so later addToFilmography calls append to the caller's
     * list.
     */
    public void setFilmography(List<Content> filmography)
    {
        this.mFilmography = filmography;
    }
    
    /**
     * Creates the list on first use even when content is null, so getFilmography is non-null after
     * one call; null entries are never added.
     */
    public void addToFilmography(Content content) {
        if (mFilmography == null) {
            mFilmography = new ArrayList<Content>();
        }
        if (content != null) {
            mFilmography.add(content);
        }
    }
    
    @Override
    public int hashCode()
    {
        // XOR of the id with the URI hash, or with 0 when no headshot URI is set; this stays
        // consistent with equals because both use the same two fields.
        return mPersonId ^ (mHeadshotImageURI == null ? 0 : mHeadshotImageURI.hashCode());
    }
    
    @Override
    public boolean equals(Object object)
    {
        // Id 42 with no headshot equals another id 42 with no headshot but not id 42 with a
        // headshot URI; the null checks keep a missing URI from throwing.
        return (object instanceof Person &&
                mPersonId == ((Person)object).mPersonId &&
                ( (mHeadshotImageURI == null && ((Person)object).mHeadshotImageURI == null) ||
                  (mHeadshotImageURI != null && mHeadshotImageURI.equals(((Person)object).mHeadshotImageURI)) ) );
    }

    @Override
    public String toString() {
        return ("Person " + "\"" + getFullName() + "\"" + " (id:" + getPersonId() + ")");
    }

}
