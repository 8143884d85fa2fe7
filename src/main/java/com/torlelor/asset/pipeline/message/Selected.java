package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Selected attributes.
 * The Selected object will help to store in a structured way all the information needed for the selected
 * object for the operation made by the user during the interaction with the application.
 */
public class Selected implements Serializable {
    private Integer mIndex;
    /**
     * An explicit null matches the default, and getData treats it as unset.
     */
    private String mViewElementName = null;

    @AnnotationExclusionStrategy.Exclude
    private HashMap<String, Object> mData = new HashMap<>();
    private transient Context mContext;

    /**
     * Instantiates a new Selected.
     */
    public Selected() {
    }

    /**
     * Instantiates a new Selected.
     * @param index identify the index of the selected view element.
     * @param viewElementName identify the name of the content selected by the user.
     */
    public Selected(Integer index,
                    String viewElementName) {
        // Either argument may be null. That attribute is then left out of getData.
        this.mIndex = index;
        this.mViewElementName = viewElementName;
    }

    /**
     * Get the index of the object selected by the user.
     */
    public Integer getIndex() {
        return mIndex;
    }
    /**
     * Set the index of the object selected by the user.
     */
    public void setIndex(Integer index) {
        this.mIndex = index;
    }

    /**
     * Get the view element name of the object selected by the user.
     */
    public String getViewElementName() {
        return mViewElementName;
    }
    /**
     * Set the view element name of the object selected by the user.
     */
    public void setViewElementName(String viewElementName) {
        this.mViewElementName = viewElementName;
    }

    /**
     * Setter for Index which also persists the attribute for later usage if needed.
     */
    public void persistIndex(Integer index) {
        this.mIndex = index;
        if(Analytics.getInstance().getPersisted() != null) {
            // The persisted operation's Selected object is changed in place rather than replaced.
            Analytics.getInstance().getPersisted().getOperation().getSelected().setIndex(index);
        }
    }
    /**
     * Setter for ViewElementName which also persists the attribute for later usage if needed.
     */
    public void persistViewElementName(String viewElementName) {
        this.mViewElementName = viewElementName;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance()
                    .getPersisted()
                    .getOperation()
                    .getSelected()
                    .setViewElementName(viewElementName);
        }
    }

    /**
     * Get all entries in a map with initialized data.
     * Only the attributes with a value are added to the map.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        // Only non-null attributes are added. A default Selected yields an empty map, which
        // Operation treats as no selection.
        if (mIndex != null) {
            mData.put(mContext.getString(R.string.pipeline_index), mIndex);
        } else {
            mData.remove(mContext.getString(R.string.pipeline_index));
        }
        if (mViewElementName != null) {
            mData.put(mContext.getString(R.string.pipeline_view_element_name), mViewElementName);
        } else {
            mData.remove(mContext.getString(R.string.pipeline_view_element_name));
        }
        // The same map is returned on every call; the key of a value reset to null is removed
        // from the map.
        return mData;
    }
}
