package com.torlelor.asset.pipeline.state;

import android.content.Context;

import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Search information state class
 */
public class Search implements Serializable {

    /**
     * Context: for access to the resources
     */
    private transient Context mContext;

    /**
     * Number of items returned by this query.
     */
    private Integer mNumberOfSearchResults;

    /**
     * Item selected from the search results by the user
     */
    private String mSelectedResult;

    /**
     * Text provided for the search.
     */
    private String mText;

    /**
     * Type selected or entered for this query.
     */
    private String mType;

    /**
     * Raw payload of the query results.
     */
    private String mResults;

    /**
     * Identifier for the query.
     */
    private String mQueryId;

    /**
     * HashMap that contains Search component data
     */
    private HashMap<String,Object> mData = new HashMap<>();

    /**
     * Custom constructor with context param
     *
     * @param context Context used to retrieve the data keys
     */
    public Search(Context context){
        // The caller supplies the context. Being transient, it is null after deserialization, and
        // getData then adds no new keys.
        mContext = context;
    }

    /**
     * Getter for number of search results
     *
     * @return Number of search result
     */
    public Integer getNumberOfSearchResults() {
        return mNumberOfSearchResults;
    }

    /**
     * Setter for number of search results
     *
     * @param mNumberOfSearchResults Number of search result
     */
    public void setNumberOfSearchResults(Integer mNumberOfSearchResults) {
        // The this. prefix is needed because each setter parameter has the same name as its field.
        this.mNumberOfSearchResults = mNumberOfSearchResults;
    }

    /**
     * Getter for Selected Result
     *
     * @return Selected Result
     */
    public String getSelectedResult() {
        return mSelectedResult;
    }

    /**
     * Setter for Selected Result
     *
     * @param mSelectedResult Selected Result
     */
    public void setSelectedResult(String mSelectedResult) {
        this.mSelectedResult = mSelectedResult;
    }

    /**
     * Getter for Text
     *
     * @return Text
     */
    public String getText() {
        return mText;
    }

    /**
     * Setter for Text
     *
     * @param mText Text
     */
    public void setText(String mText) {
        this.mText = mText;
    }

    /**
     * Getter for Type
     *
     * @return Type
     */
    public String getType() {
        return mType;
    }

    /**
     * Setter for Type
     *
     * @param mType Type
     */
    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Getter for Results
     *
     * @return Results
     */
    public String getResults() {
        return mResults;
    }

    /**
     * Setter for Results
     *
     * @param mResults Results
     */
    public void setResults(String mResults) {
        this.mResults = mResults;
    }

    /**
     * Getter for QueryId
     *
     * @return QueryId
     */
    public String getQueryId() {
        return mQueryId;
    }

    /**
     * Setter for QueryId
     *
     * @param mQueryId QueryId
     */
    public void setQueryId(String mQueryId) {
        this.mQueryId = mQueryId;
    }

    /**
     * Get the attributes of this class to insert them on pipeline message, except context
     *
     * @return HashMap with the data
     */
    public HashMap<String,Object> getData(){

        // Without a context no key can be resolved, so the map is returned as it stands, empty on
        // a first call.
        if(mContext != null){
            mData.clear();

            // Each field is written only when set, so unset query details never appear as null
            // entries.
            if(mNumberOfSearchResults != null){
                mData.put(mContext.getString(R.string.pipeline_search_number_of_search_results), mNumberOfSearchResults);
            }

            if(mSelectedResult != null){
                mData.put(mContext.getString(R.string.pipeline_search_selected_result), mSelectedResult);
            }

            if(mText!= null){
                mData.put(mContext.getString(R.string.pipeline_search_search_text),mText);
            }

            if(mType!= null){
                mData.put(mContext.getString(R.string.pipeline_search_type),mType);
            }

            if(mResults!= null){
                mData.put(mContext.getString(R.string.pipeline_search_results),mResults);
            }

            if(mQueryId!= null){
                mData.put(mContext.getString(R.string.pipeline_search_queryId),mQueryId);
            }
        }

        // The same map instance is returned on every call and is cleared while a context is set.
        return mData;
    }
}
