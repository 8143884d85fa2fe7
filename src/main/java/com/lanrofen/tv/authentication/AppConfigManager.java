/*
 * Checks the remote app configuration and tells a listener whether the installed version must or
 * may be upgraded. requestConfig stores the listener and starts an async task, whose result
 * arrives in onAppConfigCallback. That callback packs the local, minimum viable and current remote
 * versions into single ints and compares them. The last remote current version is kept in the
 * persistent cache, so a suggested upgrade is offered only once per new remote version. Errors are
 * only logged, and the listener is not called for them.
 */
package com.lanrofen.tv.authentication;

import com.lanrofen.core.log.Log;
import com.lanrofen.core.service.AppConfigRequest;
import com.lanrofen.tv.authentication.event.AppConfigEvent;
import com.lanrofen.tv.authentication.task.AppConfigAsyncTask;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;

import java.util.HashMap;
import java.util.Map;

public class AppConfigManager implements AppConfigAsyncTask.OnAppConfigListener {

    private static AppConfigManager sInstance;

    public static final String LOG_TAG = AppConfigManager.class.getSimpleName();
    private AppConfigAsyncTask mAppConfigAsyncTask;
    private AppConfigActionListener mListener;

    private Map<String, Boolean> mAppVersionHandledMap = new HashMap<>();
    private static final String mAppVersionHandledKey = "appVersionHandled";

    public interface AppConfigActionListener {
        void onAppConfigActionCallback(AppConfigEvent.AppConfigUpdateAction appConfigUpdateAction);
    }

    public static AppConfigManager getInstance() {
        if (sInstance == null)  {
            sInstance = new AppConfigManager();
        }
        return sInstance;
    }

    public void requestConfig(AppConfigActionListener appConfigListener) {
        this.mListener = appConfigListener;
        // Only the first call, or a call after the task was cancelled, starts a request. After a
        // task has run, later calls just replace the listener.
        if(mAppConfigAsyncTask == null || mAppConfigAsyncTask.isCancelled()) {
            mAppConfigAsyncTask = new AppConfigAsyncTask(this);
            mAppConfigAsyncTask.execute();
        }
    }

    /**
     * A result arriving after this still updates the cached version; it just notifies no one.
     */
    public void removeListener() {
        mListener = null;
    }

    @Override
    public void onAppConfigCallback(AppConfigRequest.AppConfigResult appConfigResult) {
        determineUpgradeStatus(appConfigResult);
    }

    @Override
    public void onAppConfigError(String error) {
        Log.e(LOG_TAG, "Error = " + error);
    }

    private void determineUpgradeStatus(AppConfigRequest.AppConfigResult result) {
        PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
        String localAppVersion = "2.4.5";

        // Split on literal dots, so "2.4.5" becomes ["2","4","5"]. Remote strings must also have
        // exactly three parts, or shiftVersionComponents throws out of this callback.
        String localVersion[] = localAppVersion.split("\\.");
        String minViable[] = result.getMinViableAppVersion().split("\\.");
        String remote[] = result.getCurrentVersion().split("\\.");

        // Example: 2.4.5 packs to (2<<16) | (4<<8) | 5 = 131072 + 1024 + 5 = 132101.
        int localNumber = shiftVersionComponents(localVersion);
        int minViableNumber = shiftVersionComponents(minViable);
        int remoteNumber = shiftVersionComponents(remote);

        // Force-upgrade takes precedence; when it fires, the suggest branch is not evaluated.
        if(localNumber < minViableNumber){
            if(mListener != null) {
                mListener.onAppConfigActionCallback(AppConfigEvent.AppConfigUpdateAction.FORCE_UPGRADE);
            }

        } else if (localNumber < remoteNumber){
            //determine if this version was the last suggested upgrade version using local cache
            String lastUpgradeVersion = cache.getUpgradeCurrentVersion();

            // Suggests only when the remote current version differs from the one stored last time,
            // so the same version is suggested at most once.
            if(!result.getCurrentVersion().equals(lastUpgradeVersion)){
                //new upgrade version; so post suggest upgrade dialog
                if(mListener != null) {
                    mListener.onAppConfigActionCallback(AppConfigEvent.AppConfigUpdateAction.SUGGEST_UPGRADE);
                }
            }
        }
        // Stored after every result, including force-upgrade and up-to-date cases, so the next
        // comparison is against this remote version.
        cache.setUpgradeCurrentVersion(result.getCurrentVersion());
    }

    /**
     * Accepts version component array and shifts elements about an int to return
     * a single value that can be numerically compared to another version.
     * The length of the incoming array should always have three elements.
     * @param components major, minor and revision strings
     * @return single int
     */
    private int shiftVersionComponents(String components[]){

        final int numComponents = 3;
        final int majorComponent = 0;
        final int minorComponent = 1;
        final int revisionComponent = 2;
        int major = 0;
        int minor = 0;
        int revision = 0;
        int versionValue = 0;

        // Any other length throws IllegalArgumentException, and non-numeric parts throw
        // NumberFormatException from Integer.valueOf.
        if(components.length != numComponents){
            throw new IllegalArgumentException("Component size must be 3");
        }

        for(int i = 0; i < numComponents; i++){
            switch (i){
                case majorComponent:
                    // Major gets the bits from 16 upward and minor and revision 8 bits each. Minor
                    // and revision compare correctly only within 0..255; for example, 1.0.256
                    // packs to 65792, the same as 1.1.0.
                    major = Integer.valueOf(components[i]) << 16;
                    break;
                case minorComponent:
                    minor = Integer.valueOf(components[i]) << 8;
                    break;
                case revisionComponent:
                    revision = Integer.valueOf(components[i]);
                    break;
            }
        }
        // OR acts as addition here only while the three fields do not overlap.
        versionValue = major | minor | revision;
        return versionValue;
    }
}
