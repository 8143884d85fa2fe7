/*
 * Holds the data of one analytics visit: sub-objects such as device, login and connection, several
 * descriptive strings, a start timestamp, user statistics and a settings map. Plain setters change
 * only this instance. The persist methods set the same value here and also on the visit inside
 * Analytics' persisted object whenever one exists, so both refer to the same objects. getData
 * flattens everything into a map keyed by resource strings, skipping unset fields and empty
 * sub-objects, and it needs Analytics to hold a context.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

public class Visit implements Serializable {

    /**
     * Sub-objects start as new instances, so getData never skips them for being null; they stay
     * out of the map until their own data is non-empty.
     */
    private Device mDevice = new Device();
    private Login mLogin = new Login();
    private VideoZone mVideoZone = new VideoZone();
    private Isp mIsp = new Isp();
    private Connection mConnection = new Connection();
    private Account mAccount = new Account();

    /**
     * The strings start null and are left out of getData until set; an empty string is still
     * included.
     */
    private String mAppVersion;
    private String mLibraryVersion;
    private String mReferrerLink;
    private String mAppName;
    private String mEnvironment;
    private String mResolution;
    private String mVisitId;
    private String mPreviousVisitId;
    /**
     * Boxed Long, so an unset start time stays null and getData skips it.
     */
    private Long mVisitStartTimestamp;
    /**
     * UserStatisticsLogic fills this object through getUserStatistics with day and launch counts.
     */
    private UserStatistics mUserStatistics = new UserStatistics();

    /**
     * Transient because a Context is not serializable; getData fetches it from Analytics again on
     * each call.
     */
    private transient Context mContext;

    /**
     * Starts as an empty map; unlike the sub-objects, it is put into the getData output even when
     * empty, as long as it is not null.
     */
    private HashMap<String,Object> mSettings = new HashMap<>();
    private HashMap<String,Object> mData = new HashMap<>();

    public Device getDevice() {
        return mDevice;
    }

    /**
     * Setters only replace the field on this instance; the persist variants below also update the
     * persisted visit.
     */
    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public Login getLogin() {
        return mLogin;
    }

    public void setLogin(Login mLogin) {
        this.mLogin = mLogin;
    }

    public VideoZone getVideoZone() {
        return mVideoZone;
    }

    public void setVideoZone(VideoZone mVideoZone) {
        // A VideoZone built without details contributes nothing to getData.
        this.mVideoZone = mVideoZone;
    }

    public Isp getIsp() {
        return mIsp;
    }

    public void setIsp(Isp mIsp) {
        this.mIsp = mIsp;
    }

    public Connection getConnection() {
        return mConnection;
    }

    public void setConnection(Connection mConnection) {
        this.mConnection = mConnection;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account mAccount) {
        this.mAccount = mAccount;
    }

    public HashMap<String, Object> getSettings() {
        // Returns the live map, so a caller that puts into it changes what getData reports.
        return mSettings;
    }

    public void setSettings(HashMap<String, Object> mSettings) {
        this.mSettings = mSettings;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getLibraryVersion() {
        return mLibraryVersion;
    }

    public void setLibraryVersion(String mLibraryVersion) {
        this.mLibraryVersion = mLibraryVersion;
    }

    public String getReferrerLink() {
        return mReferrerLink;
    }

    public void setReferrerLink(String mReferrerLink) {
        this.mReferrerLink = mReferrerLink;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(String mEnvironment) {
        this.mEnvironment = mEnvironment;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String mResolution) {
        this.mResolution = mResolution;
    }

    public String getVisitId() {
        return mVisitId;
    }

    public void setVisitId(String mVisitId) {
        this.mVisitId = mVisitId;
    }

    public String getPreviousVisitId() {
        return mPreviousVisitId;
    }

    public void setPreviousVisitId(String mPreviousVisitId) {
        this.mPreviousVisitId = mPreviousVisitId;
    }

    public Long getVisitStartTimestamp() {
        return mVisitStartTimestamp;
    }

    public void setVisitStartTimestamp(Long mVisitStartTimestamp) {
        this.mVisitStartTimestamp = mVisitStartTimestamp;
    }

    // Persisters
    public void persistDevice(Device mDevice) {
        // Each persist method stores the value here and, when Analytics has a persisted object,
        // passes the same reference to that object's visit through the plain setter, so later
        // changes to a shared sub-object show in both. The null check lets these calls run before
        // anything has been persisted.
        this.mDevice = mDevice;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setDevice(mDevice);
        }
    }

    public void persistLogin(Login mLogin) {
        this.mLogin = mLogin;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setLogin(mLogin);
        }
    }

    public void persistVideoZone(VideoZone mVideoZone) {
        this.mVideoZone = mVideoZone;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setVideoZone(mVideoZone);
        }
    }

    public void persistIsp(Isp mIsp) {
        this.mIsp = mIsp;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setIsp(mIsp);
        }
    }

    public void persistConnection(Connection mConnection) {
        this.mConnection = mConnection;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setConnection(mConnection);
        }
    }

    public void persistAccount(Account mAccount) {
        this.mAccount = mAccount;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setAccount(mAccount);
        }
    }

    public void persistSettings(HashMap<String, Object> mSettings) {
        // After this call both visits hold the same map, so later puts through either one are seen
        // by both.
        this.mSettings = mSettings;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setSettings(mSettings);
        }
    }

    public void persistAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setAppVersion(mAppVersion);
        }
    }

    public void persistLibraryVersion(String mLibraryVersion) {
        this.mLibraryVersion = mLibraryVersion;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setLibraryVersion(mLibraryVersion);
        }
    }

    public void persistReferrerLink(String mReferrerLink) {
        this.mReferrerLink = mReferrerLink;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setReferrerLink(mReferrerLink);
        }
    }

    public void persistAppName(String mAppName) {
        this.mAppName = mAppName;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setAppName(mAppName);
        }
    }

    public void persistEnvironment(String mEnvironment) {
        this.mEnvironment = mEnvironment;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setEnvironment(mEnvironment);
        }
    }

    public void persistResolution(String mResolution) {
        this.mResolution = mResolution;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setResolution(mResolution);
        }
    }

    public void persistVisitId(String mVisitId) {
        // VisitLogic calls this when a visit starts and again when the visit expires, replacing
        // the id here and on the persisted visit.
        this.mVisitId = mVisitId;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setVisitId(mVisitId);
        }
    }

    public void persistPreviousVisitId(String mPreviousVisitId) {
        this.mPreviousVisitId = mPreviousVisitId;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setPreviousVisitId(mPreviousVisitId);
        }
    }

    public void persistVisitStartTimestamp(Long mVisitStartTimestamp) {
        this.mVisitStartTimestamp = mVisitStartTimestamp;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().setVisitStartTimestamp(mVisitStartTimestamp);
        }
    }

    public void persistSettingsValue(String key, String value)
    {
        // Needs mSettings to be non-null, since put is called on it directly. When both visits
        // share one map after persistSettings, the second put writes the same key and value again,
        // which leaves the map unchanged.
        mSettings.put(key, value);
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getSettings().put(key, value);
        }
    }

    public UserStatistics getUserStatistics() {
        return mUserStatistics;
    }

    /**
     * Replacing this object discards the counts UserStatisticsLogic wrote into the previous one,
     * unless the new object holds them as well.
     */
    public void setUserStatistics(UserStatistics mUserStatistics) {
        this.mUserStatistics = mUserStatistics;
    }

    public HashMap<String,Object> getData()
    {
        // The context is refreshed here because the transient field is null after deserialization;
        // every key below is a resource string read through it.
        mContext = Analytics.getInstance().getContext();

        // mData is rebuilt on each call, so a field cleared after an earlier call is left out.
        // Each sub-object is added only when it
        // is non-null and its own data is non-empty, and its getData is called twice.
        mData = new HashMap<>();
        if (mDevice != null && !mDevice.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_device), mDevice.getData());
        }

        if (mLogin != null && !mLogin.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_login), mLogin.getData());
        }

        if (mVideoZone != null && !mVideoZone.getData().isEmpty())
        {
            // VideoZone.getData clears and refills one map, so the stored value is the zone's own
            // map and changes whenever the zone's getData runs again.
            mData.put(mContext.getString(R.string.pipeline_video_zone), mVideoZone.getData());
        }

        if (mIsp != null && !mIsp.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_isp), mIsp.getData());
        }

        if (mConnection != null && !mConnection.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_connection), mConnection.getData());
        }

        if (mAccount != null && !mAccount.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_account), mAccount.getData());
        }

        // Settings are added by reference and even when empty, so the output shares the live
        // settings map with this visit.
        if (mSettings != null)
        {
            mData.put(mContext.getString(R.string.pipeline_settings), mSettings);
        }

        if (mAppVersion != null)
        {
            mData.put(mContext.getString(R.string.pipeline_app_version), mAppVersion);
        }

        if (mLibraryVersion != null)
        {
            mData.put(mContext.getString(R.string.pipeline_library_version), mLibraryVersion);
        }

        if (mReferrerLink != null)
        {
            mData.put(mContext.getString(R.string.pipeline_referrer_link), mReferrerLink);
        }

        if (mAppName != null)
        {
            mData.put(mContext.getString(R.string.pipeline_app_name), mAppName);
        }

        if (mEnvironment != null)
        {
            mData.put(mContext.getString(R.string.pipeline_environment), mEnvironment);
        }

        if (mResolution != null)
        {
            mData.put(mContext.getString(R.string.pipeline_resolution), mResolution);
        }

        if (mVisitId != null)
        {
            mData.put(mContext.getString(R.string.pipeline_visit_id), mVisitId);
        }

        if (mPreviousVisitId != null)
        {
            mData.put(mContext.getString(R.string.pipeline_previous_visit_id), mPreviousVisitId);
        }

        // Stored as whatever Long was set; VisitLogic sets it in milliseconds from
        // System.currentTimeMillis.
        if (mVisitStartTimestamp != null)
        {
            mData.put(mContext.getString(R.string.pipeline_visit_start_timestamp), mVisitStartTimestamp);
        }

        if (mUserStatistics != null && !mUserStatistics.getData().isEmpty())
        {
            mData.put(mContext.getString(R.string.pipeline_userStatistics), mUserStatistics.getData());
        }

        // The returned map holds a live reference to the settings map, so it is not a snapshot of
        // them.
        return mData;
    }




}
