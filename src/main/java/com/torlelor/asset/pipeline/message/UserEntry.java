/*
 * Holds a user-entered text and its type, set through the constructor, the setters, or persist
 * methods. The persist methods also mirror the value into the user entry under the operation of
 * the Analytics persisted object when that object exists. getData exposes the non-null values as a
 * map keyed by string resources.
 */
package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.io.Serializable;
import java.util.HashMap;

public class UserEntry implements Serializable {

    private transient Context mContext;

    /**
     * The annotation has effect only where code checks for it; Java serialization still writes the
     * map because it is not transient.
     */
    @AnnotationExclusionStrategy.Exclude
    private HashMap<String, Object> mData = new HashMap<>();

    private String mType = null;

    private String mText = null;

    public UserEntry() {
        //Empty Constructor
    }

    /**
     * Argument order is text then type, the reverse of the field declarations.
     */
    public UserEntry(String text, String type) {
        this.mText = text;
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void persistType(String type) {
        mType = type;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().getUserEntry().setType(type);
        }
    }

    public void persistText(String text) {
        mText = text;

        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().getUserEntry().setText(text);
        }
    }

    /**
     * Reuses one map, removing keys of fields that are now null. The live map is returned, not a copy.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();

        // Each key is put or removed on its own rather than clearing the map; for example, text
        // set and later cleared to null drops the text key on the next call while the type key
        // stays.
        if (mText != null) {
            mData.put(mContext.getString(R.string.pipeline_text), mText);
        } else {
            mData.remove(mContext.getString(R.string.pipeline_text));
        }

        if (mType != null) {
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        } else {
            mData.remove(mContext.getString(R.string.pipeline_type));
        }

        return mData;
    }

}
