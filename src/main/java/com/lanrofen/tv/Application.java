/*
 * Android entry point that sets up process-wide services in two stages. onCreate publishes the
 * singleton, starts crash reporting, loads fonts and social analytics, and marks the app
 * initialized only if the required permissions are already held. initializeServices, which is
 * public and not called from this class, wires caches, the service helper, DRM, analytics, error
 * handling and A/B testing, and sets the same flag. attachBaseContext installs MultiDex, which
 * Android runs before onCreate.
 */
package com.lanrofen.tv;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.apptimize.Apptimize;
import com.lanrofen.common.Log;
import com.lanrofen.common.global.DeviceProperties;
import com.lanrofen.common.services.NetworkConnectivityChecker;
import com.lanrofen.core.model.Endpoint;
import com.lanrofen.core.service.EndpointsProvider;
import com.lanrofen.core.service.ServiceHelper;
import com.lanrofen.core.util.Utils;
import com.lanrofen.drm.DrmManager;
import com.lanrofen.tv.analytics.AnalyticsManager;
import com.lanrofen.tv.analytics.PipelineManager;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.crash.HockeySender;
import com.lanrofen.tv.crash.SymphonySender;
import com.lanrofen.tv.error.ErrorLogger;
import com.lanrofen.tv.error.ErrorManager;
import com.lanrofen.tv.service.CacheEndpointsProvider;
import com.lanrofen.tv.util.AccessibilityUtil;
import com.lanrofen.tv.util.PermissionsUtil;
import com.lanrofen.tv.util.Util;
import com.lanrofen.widget.font.FontRepository;
import com.lanrofen.widget.font.TypefaceUtil;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class Application extends android.app.Application {

    private final static String LOG_TAG = Application.class.getSimpleName();

    /**
     * System property naming the URL of the endpoints document; the released URL is the default.
     */
    public static final String ENDPOINTS_URL_PROPERTY = "lanrofen.endpoints.url";

    /**
     * The endpoints document URL, read from ENDPOINTS_URL_PROPERTY at each call.
     */
    public static String getEndpointsUrl() {
        // The property is read on every call rather than cached, so setting it changes the URL
        // used by the next initializeServices call; if it is unset, the built-in default is used.
        return System.getProperty(ENDPOINTS_URL_PROPERTY,
                "https://img.video.cdn.example/v1/AUTH_AB/settings/stva/endpoints/PROD/android/live/endpoints2_4_5.json");
    }

    public static Application getInstance() {
        // Null until onCreate has run.
        return sApplication;
    }

    private static Application sApplication;

    public static boolean isInitialized() {
        // False before onCreate, and also afterwards when the required permissions were missing
        // and initializeServices has not yet run.
        return sApplication != null && sApplication.mInitialized;
    }

    private boolean mInitialized;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Assigned before the permission check, which receives this same instance.
        sApplication = this;
        FontRepository.initialize(this);

        mInitialized = PermissionsUtil.hasRequiredPermissions(sApplication);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public void initializeServices() {
        // Set first, so the flag reads true even if a later step in this method throws.
        mInitialized = true;
        SpectrumCache spectrumCache = SpectrumCache.getInstance(this);

        DeviceProperties.initialize(this);

        EndpointsProvider endpointsProvider = new CacheEndpointsProvider(this);
        // The service helper is initialized with the endpoints URL, the cache-backed provider and
        // the demo flag from the persistent cache before its instance is fetched and configured
        // below.
        ServiceHelper.initialize(getEndpointsUrl(),
                endpointsProvider, Util.getUserAgent(), spectrumCache.getPersistentCache().isUniversityDemo());
        ServiceHelper serviceHelper = ServiceHelper.getInstance();
        serviceHelper.setToken(spectrumCache.getPersistentCache().getToken());
        serviceHelper.setHeadEndId(spectrumCache.getPersistentCache().getHeadendId());
        serviceHelper.setDisplayAttributes(DeviceProperties.getInstance().getDisplayAttributes().toString());
        serviceHelper.setIsAccessibility(AccessibilityUtil.isAccessibilityBuildVariant());

        // Load endpoints.  If persisted endpoints exist, use them; otherwise mark the
        // endpoints as not yet initialized.
        Map<String, Endpoint> endpoints = serviceHelper.loadEndpoints();
        // An empty or absent map leaves the helper's endpoints untouched and records in the memory
        // cache that endpoints still need loading.
        if (!Utils.isEmpty(endpoints)) {
            serviceHelper.setEndpoints(endpoints);
        }
        else {
            // Uses the no-argument getInstance, reached only after getInstance(this) above.
            SpectrumCache.getInstance().getMemoryCache().setAreEndPointsInitialized(false);
        }

        NetworkConnectivityChecker.getInstance().initialize(this);

        DrmManager.initialize(this);
        // The DRM client reuses the service helper's URL builder, so this block depends on the
        // helper configured above.
        DrmManager.getInstance().getDrmApi().setUrlBuilder(serviceHelper.getUrlBuilder());
        DrmManager.getInstance().setMacAddress(DeviceProperties.generateMacAddress(this));
        DrmManager.getInstance().setDeviceId(DeviceProperties.generateDeviceUuid(this));
        DrmManager.getInstance().setAccount(spectrumCache.getPersistentCache().createAccountObject());

        // Ensure Analytics SDK components are initialized
        AnalyticsManager.getInstance(this);
        PipelineManager.getInstance(this);

        // Initialize ErrorLogger
        ErrorLogger.getInstance().register(this);

        // Initialize crash reporting
        ACRA.init(this);
        // The first call sets a sender and the second appends another, so each crash report goes
        // to both.
        ACRA.getErrorReporter().setReportSender(new HockeySender());
        ACRA.getErrorReporter().addReportSender(new SymphonySender());

        TypefaceUtil.setDefaultFont(this, "SERIF", "fonts/RutledgeLight.ttf");

        ErrorManager.getInstance().register(this);

        // Only NullPointerException is caught; a failed setup is logged, and since this is the
        // last step, everything before it is already initialized.
        try {
            // Setup Apptimize A/B test SDK
            Apptimize.setup(this, getString(R.string.apptimize_prod));
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Apptimize setup failed " + e.getMessage());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing here makes classes in secondary
        // dex files loadable by the time onCreate starts.
        MultiDex.install(this);
    }
}
