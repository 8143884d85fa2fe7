package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Operation attributes.
 * The Operation object will help to store in a structured way all the information needed for the operation
 * of the user during the interaction with the application.
 */
public class Operation implements Serializable {
    /**
     * Cache filled and returned by getData(); it carries the exclusion annotation, which keeps it
     * apart from the attribute fields below.
     */
    @AnnotationExclusionStrategy.Exclude
    private HashMap<String, Object> mData = new HashMap<>();
    private String mType;
    /**
     * Selected and UserEntry start as empty instances. The constructors and setters may replace
     * them with null, which getData and putData both accept.
     */
    private Selected mSelected = new Selected();
    private UserEntry mUserEntry = new UserEntry();
    private Boolean mToggleState;
    private Boolean mSuccess;
    /**
     * Transient, so a deserialized Operation holds null here. getData re-reads the Context from
     * Analytics before using it.
     */
    private transient Context mContext = Analytics.getInstance().getContext();

    /**
     * Instantiates a new Operation.
     */
    public Operation() {}
    /**
     * Instantiates a new Operation with the Success attribute.
     */
    public Operation(Boolean success) {
        this.mSuccess = success;
    }
    /**
     * Instantiates a new Operation with the Type and Success attributes.
     */
    public Operation(String type, Boolean success) {
        this.mType = type;
        this.mSuccess = success;
    }
    /**
     * Instantiates a new Operation with the UserEntry attributes.
     */
    public Operation(UserEntry userEntry) {
        this.mUserEntry = userEntry;
    }
    /**
     * Instantiates a new Operation with the Selected attributes.
     */
    public Operation(String type, Selected selected) {
        this.mType = type;
        this.mSelected = selected;
    }
    /**
     * Instantiates a new Operation with the toggleState and type attributes.
     * @param toggleState identify if the operation was enabled or disabled.
     * @param type describe the type of operation.
     */
    public Operation(Boolean toggleState,
                     String type) {
        // Parameter order (Boolean, String) sets the toggle state. Operation(String, Boolean),
        // with the reverse order, sets success instead.
        this.mType = type;
        this.mToggleState = toggleState;
    }
    /**
     * Instantiates a new Operation.
     * @param type describe the type of operation(select, search, input, option).
     * @param selected identify the index and the content selected by the user.
     * @param userEntry the entry made by the user.
     * @param toggleState identify if the operation was enabled or disabled.
     * @param success describes the success status from an operation.
     */
    public Operation(String type,
                     Selected selected,
                     UserEntry userEntry,
                     Boolean toggleState,
                     Boolean success) {
        this.mType = type;
        this.mToggleState = toggleState;
        this.mSelected = selected;
        this.mUserEntry = userEntry;
        this.mSuccess = success;
    }

    /**
     * Get the success status from the operation.
     */
    public Boolean getSuccess() {
        return mSuccess;
    }
    /**
     * Set the success status from the operation.
     */
    public void setSuccess(Boolean success) {
        this.mSuccess = success;
    }

    /**
     * Get the Type(select, search, input, option) from the operation.
     */
    public String getType() {
        return mType;
    }
    /**
     * Set the type(select, search, input, option) from the operation.
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Get the Selected object from the operation.
     */
    public Selected getSelected() {
        return mSelected;
    }
    /**
     * Set the Selected object from the operation.
     */
    public void setSelected(Selected selected) {
        this.mSelected = selected;
    }

    /**
     * Get the UserEntry object from the operation.
     */
    public UserEntry getUserEntry() {
        return mUserEntry;
    }
    /**
     * Set the UserEntry object from the operation.
     */
    public void setUserEntry(UserEntry userEntry) {
        this.mUserEntry = userEntry;
    }

    /**
     * Get the toggleState which identifies if the operation was enabled or disabled.
     */
    public Boolean getToggleState() {
        return mToggleState;
    }
    /**
     * Set the toggleState which identifies if the operation was enabled or disabled.
     */
    public void setToggleState(Boolean toggleState) {
        this.mToggleState = toggleState;
    }

    /**
     * Setter for Success which also persists the attribute for later usage if needed.
     */
    public void persistSuccess(Boolean success) {
        // The local field is always set. The persisted operation is updated only when Analytics
        // currently holds a persisted object.
        this.mSuccess = success;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().setSuccess(success);
        }
    }
    /**
     * Setter for Type which also persists the attribute for later usage if needed.
     */
    public void persistType(String type) {
        this.mType = type;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().setType(type);
        }
    }
    /**
     * Setter for Selected which also persists the attribute for later usage if needed.
     */
    public void persistSelected(Selected selected) {
        this.mSelected = selected;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().setSelected(selected);
        }
    }
    /**
     * Setter for UserEntry which also persists the attribute for later usage if needed.
     */
    public void persistUserEntry(UserEntry userEntry) {
        this.mUserEntry = userEntry;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().setUserEntry(userEntry);
        }
    }
    /**
     * Setter for ToggleState which also persists the attribute for later usage if needed.
     */
    public void persistToggleState(Boolean toggleState) {
        this.mToggleState = toggleState;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getOperation().setToggleState(toggleState);
        }
    }

    /**
     * Get all entries in a map with initialized data.
     * Only the attributes with a value are added to the map.
     */
    public HashMap<String, Object> getData() {
        // Keys are resource strings, so a current Context is needed before any put.
        mContext = Analytics.getInstance().getContext();
        mData.clear();
        if (mToggleState != null) {
            mData.put(mContext.getString(R.string.pipeline_toggle_state), mToggleState);
        }
        if (mType != null) {
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        }
        // A Selected whose map is empty counts as no selection and adds no key.
        if (mSelected != null && !mSelected.getData().isEmpty()) { //add the selected hashmap if not empty
            mData.put(mContext.getString(R.string.pipeline_selected), mSelected.getData());
        }
        if (mUserEntry != null && !mUserEntry.getData().isEmpty()) { //add hashmap if not empty
            mData.put(mContext.getString(R.string.pipeline_user_entry), mUserEntry.getData());
        }
        if (mSuccess != null) {
            mData.put(mContext.getString(R.string.pipeline_success), mSuccess);
        }
        // The same map is returned on every call. It is cleared first, so a field set back to null
        // leaves no entry.
        return mData;
    }

    /**
     * Copy the attributes with a value from the given operation into this instance.
     * @param operation instance of Operation with the data to be put in this instance.
     */
    public void putData(Operation operation) {
        // Only attributes that are set in the source overwrite this instance. Example: this has
        // type "select" and success false, and the source has type null and success true.
        // Afterwards the type is still "select" and success is true.
        if (operation.getToggleState() != null) {
            this.mToggleState = operation.getToggleState();
        }
        if (operation.getType() != null) {
            this.mType = operation.getType();
        }
        // An empty Selected or UserEntry in the source leaves this instance's own object in place.
        // Otherwise the source's object itself is assigned.
        if (operation.getSelected() != null && !operation.getSelected().getData().isEmpty()) {
            this.mSelected = operation.getSelected();
        }
        if (operation.getUserEntry() != null && !operation.getUserEntry().getData().isEmpty()) {
            this.mUserEntry = operation.getUserEntry();
        }
        if (operation.getSuccess() != null) {
            this.mSuccess = operation.getSuccess();
        }
    }
}
