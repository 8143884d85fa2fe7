package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.constants.Events;
import com.torlelor.asset.pipeline.state.Api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Identify the information about the interaction with the application in a structured way
 * independent of the analytics vendor.
 * The information in the API is grouped in the message/message context, state and operation.
 */
public class Package implements Serializable {
    private State mState;
    private Application mApplication;
    private Operation mOperation;
    private Message mMessage;

    private String mBulkId;
    /**
     * Transient, so the sent data is not serialized and a deserialized Package holds null here.
     */
    private transient HashMap<String, Object> mSentData = new HashMap<>();
    private HashMap<String, Object> mPackageData = new HashMap<>();
    private transient Context mContext = Analytics.getInstance().getContext();

    /**
     * Instantiates a new Package with all its required components.
     */
    public Package(String bulkID, Events event, HashMap<String, Object> data) {

        mBulkId = bulkID;
        mSentData = data;
        // Each section starts from the current Analytics object. The event switch below may
        // replace the operation and the application.
        mOperation = Analytics.getInstance().getOperation();
        mApplication = Analytics.getInstance().getApplication();
        mMessage = Analytics.getInstance().getMessage();
        mState = Analytics.getInstance().getState();

        /* take category and initiatedBy from the sent data, with defaults */
        String category = mContext.getString(R.string.pipeline_category);
        String initiatedBy = mContext.getString(R.string.pipeline_initiated_by);

        // A missing key or null data falls back to the navigation and user defaults. A key present
        // with a null value yields null, and a non-String value throws ClassCastException.
        String categoryData = data != null && data.containsKey(category)
                ? (String) data.get(category)
                : mContext.getString(R.string.pipeline_navigation);
        String initiatedByData = data != null && data.containsKey(initiatedBy)
                ? (String) data.get(initiatedBy)
                : mContext.getString(R.string.pipeline_user);
        if (mMessage != null) {
            mMessage.setName(event.getName());
            mMessage.setCategory(categoryData);
            mMessage.setInitiatedBy(initiatedByData);
            // The message context changes only when the data carries a non-null PipelineContext
            // under this key.
            if (data != null && data.containsKey(mContext.getString(R.string.pipeline_context))) {
                PipelineContext context =
                        (PipelineContext) data.get(mContext.getString(R.string.pipeline_context));
                if (context != null) {
                    mMessage.setContext(context);
                }
            }
            // Milliseconds since the epoch at the time this Package is built.
            mMessage.setTimestamp(System.currentTimeMillis());
        }
        // Listed events take the Operation from the sent data. All other events keep the one from
        // Analytics.
        switch (event) {
            case DELETE:
            case LOGIN_START:
            case SELECT:
            case SEARCH:
            case DESELECT:
            case RECORD:
            case CANCEL:
            case TOGGLE:
            case VIDEO_STOP:
                /* Update operation model */
                putOperation();
                break;
            case EDIT:{
                /* Update operation model */
                putOperation();
            } break;
            case ERROR: {
                /* Update application error model */
                putApplicationError();
                /* Update operation model */
                putOperation();
            }
                break;
                // These failure events replace only the application, so the Analytics operation
                // stays in the package.
                case VIDEO_FAILED:
            case DOWNLOAD_FAILED: {
                /* Update application error model */
                putApplicationError();
            } break;
            case API_CALL: {
                /* Update operation model */
                putOperation();
                /* Update application api model */
                Api api = new Api(data);
                // The application becomes an Api built from the whole sent data, and any previous
                // application is dropped.
                mApplication = new Application(api);
            } break;
            // After taking the sent operation, the api model is replaced only if that operation
            // reports failure.
            case LOGIN_STOP:
                /* Update operation model */
                putOperation();
                /* Update application api model */
                if (mOperation != null && ! mOperation.getSuccess()) {
                    Api apiData = new Api(data);
                    mApplication = new Application(apiData);
                }
            default:
                break;
        }
    }

    /**
     * Update Operation model.
     * */
    private void putOperation() {
        // If the data or the key is absent, mOperation becomes null and getPackageData leaves the
        // operation section out.
        this.mOperation = mSentData != null
                ? (Operation) mSentData.get(mContext.getString(R.string.pipeline_operation))
                : null;
    }

    /**
     * Update Application error model with type, code, and details.
     * */
    private void putApplicationError() {

        String type = mSentData != null && mSentData.containsKey(mContext.getString(R.string.pipeline_type))
                ? (String) mSentData.get(mContext.getString(R.string.pipeline_type))
                : null;

        String code = mSentData != null && mSentData.containsKey(mContext.getString(R.string.pipeline_code))
                ? (String) mSentData.get(mContext.getString(R.string.pipeline_code))
                : null;

        String details = mSentData != null && mSentData.containsKey(mContext.getString(R.string.pipeline_details))
                ? (String) mSentData.get(mContext.getString(R.string.pipeline_details))
                : null;

        Error error = new Error(type, code, details);

        // The application is replaced by one holding only the error, so any Api set earlier is
        // dropped.
        mApplication = null;
        if (error != null) {
            mApplication = new Application(error);
        }
    }

    /**
     * Get the package with the attributes filled (not empty).
     */
    public HashMap<String, Object> getPackageData() {
        mContext = Analytics.getInstance().getContext();
        mPackageData = new HashMap<>();
        if (mState != null && !mState.getData().isEmpty()) {
            mPackageData.put(mContext.getString(R.string.pipeline_state), mState.getData());
        }
        // Sections are added only when non-null and non-empty. The map is rebuilt on each call, so
        // a section that is emptied or set to null is left out.
        if (mOperation != null && !mOperation.getData().isEmpty()) {
            mPackageData.put(mContext.getString(R.string.pipeline_operation), mOperation.getData());
        }
        if (mApplication != null && !mApplication.getData().isEmpty()) {
            mPackageData.put(mContext.getString(R.string.pipeline_application),
                    mApplication.getData());
        }
        if (mMessage != null && !mMessage.getData().isEmpty()) {
            mPackageData.put(mContext.getString(R.string.pipeline_message), mMessage.getData());
        }
        return mPackageData;
    }

    /**
     * Get the bulkId attribute
     */
    public String getBulkId() {
        return mBulkId;
    }

    /**
     * Get the Message object
     */
    public Message getMessage() {
        return mMessage;
    }

    /**
     * Set the Message object
     */
    public void setMessage(Message message) {
        this.mMessage = message;
    }
}
