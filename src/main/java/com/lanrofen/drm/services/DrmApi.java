/*
 * Declares the DRM service operations. It has configuration setters for the URL builder, auth
 * token, demo mode and device-id-only token. It also has synchronous calls, each returning a
 * result object, for activation, device and entitlement management, video session creation and
 * updates, and download-rights checks. The implementation in this package needs setUrlBuilder
 * before any request, since every request resolves its endpoint through buildUri.
 */
package com.lanrofen.drm.services;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.service.BaseResult;
import com.lanrofen.core.service.UrlBuilder;
import com.lanrofen.core.service.drm.devicemanager.CheckEntitlementResult;
import com.lanrofen.core.service.drm.devicemanager.DevicesResult;
import com.lanrofen.core.service.drm.lrm.LrmDownloadResults;
import com.lanrofen.core.service.drm.vse.ActivationResult;
import com.lanrofen.core.service.drm.vse.UpdateSessionRequest;
import com.lanrofen.core.service.drm.vse.VseResult;

import java.util.List;

public interface DrmApi {
    void setUrlBuilder(UrlBuilder urlBuilder);

    void setToken(String token);

    String buildUri(String key, String basePath);

    void setUniversityDemo(boolean isDemo);

    /**
     * Takes a boxed Boolean; the implementation in this package unboxes it later, so null must not
     * be passed.
     */
    void setTokenIdOnly(Boolean deviceIdOnly);

    Boolean isTokenDeviceId();

    ActivationResult getActivationToken(String deviceId);

    DevicesResult getDevices(String accountId);

    DevicesResult getDeviceIfRegistered(String deviceId);

    BaseResult addEntitlement(DrmDevice device);

    BaseResult registerDevice(DrmDevice device);

    BaseResult removeEntitlement(DrmDevice device, Entitlement entitlement);

    VseResult createLiveTvSession(String deviceId, String channelId);

    VseResult createVodSession(String deviceId, String deliveryId, boolean isDownload);

    LrmDownloadResults checkDownloadRights(List<String> downloadIdList);

    BaseResult updateSession(String sId, UpdateSessionRequest.SessionAction updateSessionAction);

    CheckEntitlementResult checkDeviceEntitlement(String deviceId, Entitlement entitlement);

    void populateTitleDetails(final Title title);
}
