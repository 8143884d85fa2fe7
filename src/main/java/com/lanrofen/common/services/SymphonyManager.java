/*
 * Process-wide holder of what the HTTP clients need: product and version for the User-Agent, the
 * auth token, the debug flag and the selected backend environment. initialize creates the instance
 * once and overwrites its fields on later calls. The package-private getters feed
 * SymphonyHttpClient. The current endpoint drives a UrlBuilder, and a private SharedPreferences
 * file stores a map of named endpoints.
 */
package com.lanrofen.common.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrofen.core.service.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the configuration used by the Symphony http clients.
 */
public class SymphonyManager {
    private static SymphonyManager sInstance;
    private final static String LOGGING_TAG = "SymphonyManager";

    // for ua String
    protected String mRootSig;
    private String mProduct;
    protected int mVersionNumber;
    protected String mVersionName;
    protected String mToken;

    /**
     * Starts at PROD; the constructor builds the UrlBuilder from it, and setEndpoint keeps both in
     * step.
     */
    protected Environments.Endpoint mCurrentEnvironment = Environments.Endpoint.PROD;

    /**
     * Off by default; when on, SymphonyHttpClient changes how HTTPS connections check hosts and
     * certificates.
     */
    private boolean mDebugMode = false;

    private Context mAppContext;

    private SharedPreferences mEndpointPrefs;

    private UrlBuilder mUrlBuilder;

    public UrlBuilder getUrlBuilder() {
        return mUrlBuilder;
    }

    /**
     * Keeps the application context rather than the one passed in, so a short-lived context is not
     * retained.
     */
    protected SymphonyManager(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        mEndpointPrefs = appContext.getSharedPreferences("EndpointSharedPrefs",
                Context.MODE_PRIVATE);
        mUrlBuilder = new UrlBuilder(mCurrentEnvironment.getEndpoint());
    }

    /**
     * Only the first call constructs the instance. Later calls keep the same instance, context and
     * endpoint and just replace product, versions, token and root signature. synchronized stops
     * two first calls from creating two instances.
     */
    public static synchronized SymphonyManager initialize(Context context,
                                                          String product,
                                                          String versionName,
                                                          int versionNumber,
                                                          String token,
                                                          String rootSig) {

        if (sInstance == null) {
            sInstance = new SymphonyManager(context);
        }

        sInstance.mProduct = product;
        sInstance.mVersionNumber = versionNumber;
        sInstance.mVersionName = versionName;
        sInstance.mToken = token;
        sInstance.mRootSig = rootSig;

        return sInstance;
    }

    /**
     * Replaces the shared instance outright, dropping any earlier one and its settings.
     */
    public static synchronized SymphonyManager initialize(SymphonyManager manager) {
        sInstance = manager;

        return sInstance;
    }

    public void setIsDebug(boolean isDebug) {
        mDebugMode = isDebug;
    }

    /**
     * Read by newParamsWithAuthToken on each request, so the new token is used from the next
     * request on.
     */
    public void updateToken(String token) {
        mToken = token;
    }

    Context getAppContext() {
        return mAppContext;
    }

    boolean getIsDebug() {
        return mDebugMode;
    }

    String getProduct() {
        return mProduct;
    }

    int getVersionNumber() {
        return mVersionNumber;
    }

    String getVersionName() {
        return mVersionName;
    }

    String getRootSignature() {
        return mRootSig;
    }

    public String getToken() {
        return mToken;
    }


    public Environments.Endpoint getCurrentEnvironment() {
        return mCurrentEnvironment;
    }

    public String getCurrentEnvironmentString() {
        return mCurrentEnvironment.name();
    }

    /**
     * valueOf throws IllegalArgumentException for a name that is not an Endpoint constant and
     * NullPointerException for null, leaving the environment unchanged.
     */
    public void setEnvironment(String environment) {
        setEndpoint(Environments.Endpoint.valueOf(environment));
    }

    public void setEndpoint(Environments.Endpoint endpoint) {
        mCurrentEnvironment = endpoint;
        mUrlBuilder.setBaseUrl(endpoint.getEndpoint());
    }


    /**
     * Returns a new client on each call, whose headers reflect the environment at this moment.
     */
    public SymphonyHttpClient getSymphonyHttpClient() {
        return new SymphonyHttpClient();
    }

    public SymphonyJsonHttpClient getSymphonyJsonHttpClient() {
        return new SymphonyJsonHttpClient();
    }

    /**
     * Uri builder from UrlBuilder
     */
    public String buildUri(String resourcePath) {
        return buildUri(resourcePath, true);
    }

    /**
     * Uri builder from UrlBuilder; appendServicePath is ignored.
     */
    public String buildUri(String resourcePath, boolean appendServicePath) {
        String result = mUrlBuilder.buildUri(resourcePath, "");
        return result;
    }

    /**
     * Adds or overwrites the given keys without clearing others; apply writes to disk in the
     * background.
     */
    public void setEndpoints(Map<String, String> endpoints) {
        SharedPreferences.Editor editor = mEndpointPrefs.edit();
        for (String key : endpoints.keySet()) {
            editor.putString(key, endpoints.get(key));
        }
        editor.apply();
    }

    public Map<String, String> loadEndpoints() {
        Map<String, String> endpoints = new HashMap<>();
        for (Map.Entry<String, ?> entry : mEndpointPrefs.getAll().entrySet()) {
            // Only string values are returned; entries of other types stored in the same file are
            // skipped.
            if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                endpoints.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return endpoints;
    }
}
