/*
 * Stores content-advisory values for one title: six integer category scores, four age-related
 * integers and three text fields, each with a plain setter and getter. Integers start at 0 and
 * strings start as empty text until set. toString builds a multi-line dump by reflection, so each
 * declared field appears without being listed by hand.
 */
package com.lanrofen.core.model;

import java.io.Serializable;
import java.lang.reflect.Field;

public class CommonSense implements Serializable {

	/**
	 * Every integer defaults to 0, so an unset score reads the same as an explicit 0.
	 */
	private int mDrinkingDrugsSmoking = 0;
	private int mLanguage = 0;
	private int mPositiveMessages = 0;
	private int mPositiveRoleModels = 0;
	private int mSex = 0;
	private int mViolence = 0;

	private int mNotForKids = 0;
	private int mOffAge = 0;
	private int mOnAge = 0;
	private int mTargetAge = 0;
	/**
	 * Strings start empty rather than null, but the setters accept null.
	 */
	private String mParentsNeedToKnow = "";
	private String mSliderContent = "";
	private String mSliderRating = "";

	public void setDrinkingDrugsSmoking(int mDrinkingDrugsSmoking) {
		this.mDrinkingDrugsSmoking = mDrinkingDrugsSmoking;
	}

	public void setLanguage(int mLanguage) {
		this.mLanguage = mLanguage;
	}

	public void setPositiveMessages(int mPositiveMessages) {
		this.mPositiveMessages = mPositiveMessages;
	}

	public void setPositiveRoleModels(int mPositiveRoleModels) {
		this.mPositiveRoleModels = mPositiveRoleModels;
	}

	public void setSex(int mSex) {
		this.mSex = mSex;
	}

	public void setViolence(int mViolence) {
		this.mViolence = mViolence;
	}

	public void setNotForKids(int mNotForKids) {
		this.mNotForKids = mNotForKids;
	}

	public void setOffAge(int mOffAge) {
		this.mOffAge = mOffAge;
	}

	public void setOnAge(int mOnAge) {
		this.mOnAge = mOnAge;
	}

	public void setTargetAge(int mTargetAge) {
		this.mTargetAge = mTargetAge;
	}

	public void setParentsNeedToKnow(String mParentsNeedToKnow) {
		this.mParentsNeedToKnow = mParentsNeedToKnow;
	}


	public void setSliderContent(String mSliderContent) {
		this.mSliderContent = mSliderContent;
	}


	public void setSliderRating(String rating) {
		this.mSliderRating = rating;
	}

    public int getDrinkingDrugsSmoking() {
        return mDrinkingDrugsSmoking;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public int getPositiveMessages() {
        return mPositiveMessages;
    }

    public int getPositiveRoleModels() {
        return mPositiveRoleModels;
    }

    public int getSex() {
        return mSex;
    }

    public int getViolence() {
        return mViolence;
    }

    public int getNotForKids() {
        return mNotForKids;
    }

    public int getOffAge() {
        return mOffAge;
    }

    public int getOnAge() {
        return mOnAge;
    }

    public int getTargetAge() {
        return mTargetAge;
    }

    public String getParentsNeedToKnow() {
        return mParentsNeedToKnow;
    }

	public String getSliderContent() {
		return mSliderContent;
	}

	public String getSliderRating() {
		return mSliderRating;
	}

	@Override
    public String toString () {
       StringBuilder result = new StringBuilder();
       // Uses the platform line separator, so the output differs between systems.
       String newLine = System.getProperty("line.separator");

       // getClass gives the runtime class, so for a subclass its name and only its own declared
       // fields are printed, not the fields declared here.
       result.append( this.getClass().getName() );
       result.append( " Object {" );
       result.append(newLine);

       //determine fields declared in this class only (no fields of superclass)
       Field[] fields = this.getClass().getDeclaredFields();

       //print field names paired with their values
       for (Field field : fields  ) {
         result.append("--> ");
		// The name is appended before the value is read, so if access fails the line still shows
		// the field name with no value and the exception goes to standard output; int fields print
		// as numbers and null strings as "null".
		try {
			result.append( field.getName() );
			result.append(": ");
			//requires access to private field:
			result.append( field.get(this) );
		} catch ( IllegalAccessException ex ) {
			System.out.println(ex);
		}
         result.append(newLine);
       }
       result.append("}");

       return result.toString();
     }

}
