/*
 * Implements the DRM service calls. Each call resolves an endpoint from a service key through
 * mUrlBuilder, builds a request object and executes it synchronously, returning its result.
 * setUrlBuilder must come first or buildUri throws IllegalStateException, and the stored token
 * reaches only registerDevice. mUniversityDemo swaps most service keys for demo ones, and
 * mIsDeviceIdOnlyToken changes the activation path and the live TV key. createVodSession and
 * checkDownloadRights ignore both flags.
 */
package com.lanrofen.drm.services;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.UrlBuilder;
import com.lanrofen.core.service.drm.devicemanager.AddEntitlementRequest;
import com.lanrofen.core.service.drm.devicemanager.CheckDeviceEntitlementRequest;
import com.lanrofen.core.service.drm.devicemanager.CheckEntitlementResult;
import com.lanrofen.core.service.drm.devicemanager.DevicesResult;
import com.lanrofen.core.service.drm.devicemanager.GetDrmDevicesRequest;
import com.lanrofen.core.service.drm.devicemanager.RegisterEntitlementRequest;
import com.lanrofen.core.service.drm.devicemanager.RemoveEntitlementRequest;
import com.lanrofen.core.service.drm.devicemanager.UniversityDrmDevicesRequest;
import com.lanrofen.core.service.drm.lrm.DownloadRightsRequest;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.lanrofen.core.service.drm.vse.ActivationResult;
import com.lanrofen.core.service.drm.vse.DrmActivationRequest;
import com.lanrofen.core.service.drm.vse.LiveTvSessionRequest;
import com.lanrofen.core.service.drm.vse.UpdateSessionRequest;
import com.lanrofen.core.service.drm.vse.VodSessionRequest;
import com.lanrofen.core.service.drm.vse.VseResult;

import java.util.List;

// Real DrmApi implementation to call DRM service endpoints
public class StvaDrmApi implements DrmApi {

    private UrlBuilder mUrlBuilder;
    /**
     * Null until setToken is called; only registerDevice reads it, passing it at execute time.
     */
    private String mToken;
    /**
     * Unboxed in getActivationToken and createLiveTvSession, so setTokenIdOnly must not receive
     * null or those calls throw NullPointerException.
     */
    private Boolean mIsDeviceIdOnlyToken = false;
    private boolean mUniversityDemo = false;

    @Override
    public void setUrlBuilder(UrlBuilder urlBuilder) {
        mUrlBuilder = urlBuilder;
    }

    @Override
    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public String buildUri(String key, String basePath) {
        // Guards every request method, since each one builds its endpoint here before it creates a
        // request.
        if (mUrlBuilder == null) {
            throw new IllegalStateException("Must call setUrlBuilder before trying to build a url");
        }
        return mUrlBuilder.buildUri(key, basePath);
    }

    @Override
    public void setUniversityDemo(boolean isDemo) {
        mUniversityDemo = isDemo;
    }

    @Override
    public void setTokenIdOnly(Boolean deviceIdOnly) {
        mIsDeviceIdOnlyToken = deviceIdOnly;
    }

    @Override
    public Boolean isTokenDeviceId() {
        return mIsDeviceIdOnlyToken;
    }

    @Override
    public ActivationResult getActivationToken(String deviceId) {
        // Key and path are chosen independently: with demo on and a device-id-only token the
        // endpoint is demo-video-sessions.drm with /deviceIdOnly/activation, and with both off it
        // is video-sessions.drm with /activation.
        String videoSessionsEndpoint = buildUri(mUniversityDemo ?
                        "demo-video-sessions.drm" :
                        "video-sessions.drm",
                mIsDeviceIdOnlyToken ? "/deviceIdOnly/activation" : "/activation"
        );

        DrmActivationRequest activationRequest = new DrmActivationRequest(videoSessionsEndpoint, deviceId);

        return activationRequest.execute();
    }

    @Override
    public DevicesResult getDevices(String accountId) {
        // Device-manager calls pass an empty path, so each request receives only the resolved
        // service endpoint.
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");
        GetDrmDevicesRequest getDrmDevicesRequest = new GetDrmDevicesRequest(deviceManagerEndpoint, accountId);

        return getDrmDevicesRequest.execute();
    }

    @Override
    public DevicesResult getDeviceIfRegistered(String deviceId) {
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");
        // Uses the university request class in both modes; only the endpoint key follows the demo
        // flag.
        UniversityDrmDevicesRequest drmDevicesRequest = new UniversityDrmDevicesRequest(deviceManagerEndpoint, deviceId);

        return drmDevicesRequest.execute();
    }

    @Override
    public BaseResult addEntitlement(DrmDevice device) {
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");
        AddEntitlementRequest addEntitlementRequest = new AddEntitlementRequest(deviceManagerEndpoint, device);
        addEntitlementRequest.setUpdateObservers(true);

        return addEntitlementRequest.execute();
    }

    @Override
    public BaseResult registerDevice(DrmDevice device) {
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");
        // Registration goes through the entitlement-registration request, with the token and
        // device given to execute rather than to the constructor.
        RegisterEntitlementRequest registerDeviceRequest = new RegisterEntitlementRequest(deviceManagerEndpoint);

        return registerDeviceRequest.execute(mToken, device);
    }

    @Override
    public BaseResult removeEntitlement(DrmDevice device, Entitlement entitlement) {
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");
        // Only the device id is sent, not the whole device object.
        RemoveEntitlementRequest removeEntitlementRequest = new RemoveEntitlementRequest(deviceManagerEndpoint, device.getDeviceId(), entitlement);
        removeEntitlementRequest.setUpdateObservers(true);

        return removeEntitlementRequest.execute();
    }

    @Override
    public VseResult createLiveTvSession(String deviceId, String channelNumber) {
        String videoSessionsEndpoint;
        // Demo mode takes precedence, so with both flags on the key is demo-video-sessions.drm
        // rather than smb-video-sessions; all three branches use the /live path.
        if (mUniversityDemo) {
             videoSessionsEndpoint = buildUri("demo-video-sessions.drm", "/live");
        } else if (mIsDeviceIdOnlyToken) {
             videoSessionsEndpoint = buildUri("smb-video-sessions", "/live");
        } else {
             videoSessionsEndpoint = buildUri("video-sessions.drm", "/live");
        }
        LiveTvSessionRequest liveTvSessionRequest = new LiveTvSessionRequest(videoSessionsEndpoint);
        liveTvSessionRequest.setUpdateObservers(true);

        return liveTvSessionRequest.execute(deviceId, channelNumber);
    }

    @Override
    public VseResult createVodSession(String deviceId, String deliveryId, boolean isDownload) {
        // Always uses the standard key, even in demo mode or with a device-id-only token;
        // isDownload only passes through to execute.
        String videoSessionsEndpoint = buildUri("video-sessions.drm", "/vod");
        VodSessionRequest vodSessionRequest = new VodSessionRequest(videoSessionsEndpoint);
        vodSessionRequest.setUpdateObservers(true);

        return vodSessionRequest.execute(deviceId, deliveryId, isDownload);
    }

    @Override
    public LrmDownloadResults checkDownloadRights(List<String> downloadIdList) {
        // Sends the whole id list in one request to the standard license-rights key, whatever
        // either flag holds.
        String licenseRightsEndpoint = buildUri("license-rights", "/vod/downloads");
        DownloadRightsRequest request = new DownloadRightsRequest(licenseRightsEndpoint);

        return request.execute(downloadIdList);
    }

    @Override
    public BaseResult updateSession(String sessionId, UpdateSessionRequest.SessionAction updateSessionAction) {
        // Follows the demo flag like the other video-session calls but passes an empty path, and
        // the session id goes to the request constructor.
        String videoSessionsEndpoint = buildUri(mUniversityDemo ? 
                "demo-video-sessions.drm" : 
                "video-sessions.drm", "");
        UpdateSessionRequest request = new UpdateSessionRequest(videoSessionsEndpoint, sessionId);

        return request.execute(updateSessionAction);
    }

    @Override
    public CheckEntitlementResult checkDeviceEntitlement(String deviceId, Entitlement entitlement) {
        String deviceManagerEndpoint = buildUri(mUniversityDemo ?
                "demo-device-manager" : "device-manager", "");

        // Uses the device-manager key, with the device id and entitlement given to the
        // constructor.
        CheckDeviceEntitlementRequest checkDeviceEntitlementRequest = new CheckDeviceEntitlementRequest(deviceManagerEndpoint, deviceId, entitlement);
        return checkDeviceEntitlementRequest.execute();
    }

    /**
     * Does nothing, so the title is left unchanged.
     */
    @Override
    public void populateTitleDetails(Title title) {
        // NOP
    }
}
