/*
 * Starts DRM playback of live channels, VOD deliveries and downloaded assets through the VGDrm
 * SDK. Live and VOD requests need an activated device and activate it on demand. They then ask a
 * session service for a session on the network executor; a successful result stores or forwards
 * the heartbeat and session id and opens an OTT stream session with the returned URL and token. A
 * missing device registration triggers one entitlement add and a single retry, and every retry
 * passes isRetry true so it fails instead of looping. Live requests are serialized by the
 * inherited start and stop pending flags, with later channels parked in mPendingLiveTvChannel.
 */
package com.lanrofen.drm;

import android.content.Context;
import android.util.Log;

import com.lanrofen.core.error.ErrorEvent;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.drm.vse.VseResult;
import com.lanrofen.drm.download.DrmDownload;
import com.lanrofen.drm.services.vse.CreateLiveTvSessionAsyncTask;
import com.lanrofen.drm.services.vse.CreateVodSessionAsyncTask;
import com.nds.vgdrm.api.generic.VGDrmAsset;
import com.nds.vgdrm.api.generic.VGDrmFactory;
import com.nds.vgdrm.api.generic.VGDrmProtectionType;
import com.nds.vgdrm.api.generic.VGDrmURLType;
import com.nds.vgdrm.api.media.VGDrmFileViewingSession;
import com.nds.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.nds.vgdrm.api.media.VGDrmStreamViewingSession;

import de.greenrobot.event.EventBus;

public class CiscoDrmVideoManager extends DrmVideoManager
{

    private static final String LOGGING_TAG = "charter.drm." +
            CiscoDrmVideoManager.class.getSimpleName();

    /**
     * Registers for broadcasts and creates the DownloadToGoLrmChecker at construction, so both
     * exist before any playback call.
     */
    CiscoDrmVideoManager(Context context)
    {
        registerForBroadcasts(context);
        mDownloadToGoLrmChecker = new DownloadToGoLrmChecker(context);
    }

    @Override
    protected void playLiveTvVideo(Context context, String sourceId)
    {
        playLiveTvVideo(context, sourceId, false);
    }

    /**
     * When the device is not activated, a first attempt activates and then comes back with isRetry
     * true; a retry that still finds no activation fires error 3 instead of activating again.
     */
    private void playLiveTvVideo(final Context context, final String channelId, final boolean isRetry)
    {
        if (!DrmManager.getInstance().isActivated())
        {
            if (isRetry)
            {
                fireOnErrorCallback(3);
            }
            else
            {
                activateThenPlayLiveTvChannel(context, channelId);
            }
        }
        else
        {
            mBenchmarkTimeStart = System.currentTimeMillis();
            // The lock and compareAndSet let only one live session request run at a time. A call
            // that arrives while a start or a stop is pending only records its channel, replacing
            // any earlier one, so only the newest channel is kept.
            synchronized (this)
            {
                if (!mSessionStopPending.get() && mSessionStartPending.compareAndSet(false, true))
                {
                    // Clearing the parked channel here means any channel recorded later belongs to
                    // a newer request.
                    mPendingLiveTvChannel.set(null);
                    // The second constructor argument is true only on the first attempt.
                    CreateLiveTvSessionAsyncTask createLiveTvSessionAsyncTask = new CreateLiveTvSessionAsyncTask(channelId,
                            !isRetry)
                    {
                        @Override
                        public void onPostExecute(VseResult vseResult)
                        {
                            logBenchMark("Symphony call to get live tv video session");
                            int resultCode = vseResult.getStatus();
                            // Cleared before the parked channel is read, so new requests can start
                            // their own session from this point.
                            mSessionStartPending.set(false);
                            String channelToStart = mPendingLiveTvChannel.get();
                            if (channelToStart != null)
                            {
                                // When a newer channel was parked, a successful session is
                                // recorded and stopped instead of streamed. A failed one is
                                // dropped, and the parked channel is played at once as a fresh
                                // first attempt.
                                if (resultCode == 0)
                                {
                                    setSessionInfo(vseResult);
                                    stopSession();
                                }
                                else
                                {
                                    mPendingLiveTvChannel.set(null);
                                    playLiveTvVideo(context, channelToStart, false);
                                }
                            }
                            else
                            {
                                // With nothing parked, success starts the stream. A registration
                                // failure on the first attempt adds the entitlement and retries,
                                // and anything else, including that failure on a retry, reports
                                // the service error code.
                                if (resultCode == 0)
                                {
                                    setSessionInfo(vseResult);
                                    startVgDrmLiveTvStream(vseResult);
                                }
                                // DEVICE_NOT_REGISTERED: device entitlement missing, add it and retry once
                                else if (resultCode == VseResult.DEVICE_NOT_REGISTERED && !isRetry)
                                {
                                    addDeviceEntitlementThenPlayLiveTvChannel(context, channelId);
                                }
                                else
                                {
                                    fireOnErrorCallback(vseResult.getErrorCode(), "SERVICE");
                                }
                            }
                        }
                    };
                    createLiveTvSessionAsyncTask.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
                }
                else
                {
                    mPendingLiveTvChannel.set(channelId);
                }
            }
        }
    }

    /**
     * Opens a live-type OTT stream session with the full URL, DRM token and content id from the
     * session result. It starts the session asynchronously, then records the URL in mTopLevelUrl.
     */
    private void startVgDrmLiveTvStream(VseResult vseResult)
    {
        String url = vseResult.getUrl();
        Log.d(LOGGING_TAG, "Attempting to create drm live tv channel stream " + url);

        VGDrmOTTStreamViewingSession stream = VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession(
                VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM);
        stream.setURL(url);
        stream.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        stream.setDrmToken(vseResult.getDrmToken());
        stream.setContentId(vseResult.getContentId());
        stream.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
        stream.setDrmOfferPacket("00");
        stream.startAsync();
        mTopLevelUrl = url;
    }

    @Override
    protected void playVodStream(Context context, String deliveryId)
    {
        // Starting VOD clears any parked live channel, so that channel is not played when a live
        // session result arrives later.
        mPendingLiveTvChannel.set(null);
        playVodStream(context, deliveryId, false);
    }

    /**
     * Follows the same activation and retry rules as the live path, but without the start and stop
     * pending guard, so overlapping VOD calls each send their own request. The second task
     * argument is always false here, and the third is true only on the first attempt.
     */
    void playVodStream(final Context context, final String deliveryId, final boolean isRetry)
    {
        if (!DrmManager.getInstance().isActivated())
        {
            if (isRetry)
            {
                fireOnErrorCallback(3);
            }
            else
            {
                activateThenPlayVodStream(context, deliveryId);
            }
        }
        else
        {
            mBenchmarkTimeStart = System.currentTimeMillis();
            CreateVodSessionAsyncTask createSessionTask = new CreateVodSessionAsyncTask(deliveryId, false, !isRetry)
            {
                @Override
                public void onPostExecute(VseResult vseResult)
                {
                    logBenchMark("Symphony call to get vod video session");
                    int resultCode = vseResult.getStatus();
                    if (resultCode == 0)
                    {
                        setSessionInfo(vseResult);
                        startVgDrmVodStream(vseResult);
                    }
                    // DEVICE_NOT_REGISTERED: device entitlement missing, add it and retry once
                    else if (resultCode == VseResult.DEVICE_NOT_REGISTERED && !isRetry)
                    {
                        addDeviceEntitlementThenPlayVodStream(context, deliveryId);
                    }
                    else
                    {
                        fireOnErrorCallback(vseResult.getErrorCode(), "SERVICE");
                    }
                }
            };
            createSessionTask.executeOnExecutor(DrmManager.getInstance().getNetworkExecutor());
        }
    }

    /**
     * Same setup as the live stream, but with the VOD session type.
     */
    private void startVgDrmVodStream(VseResult vseResult)
    {
        String url = vseResult.getUrl();
        String contentId = vseResult.getContentId();
        com.lanrofen.common.Log.d(LOGGING_TAG, "Attempting to create drm live vod stream " + url);
        VGDrmOTTStreamViewingSession stream = VGDrmFactory.getInstance().createVGDrmOTTStreamViewingSession(
                VGDrmStreamViewingSession.VGDrmStreamViewingSessionType.VGDRM_VIEWING_SESSION_TYPE_VOD);

        stream.setURL(url);
        stream.setURLType(VGDrmURLType.VGDRM_URL_TYPE_FULL);
        stream.setDrmToken(vseResult.getDrmToken());
        stream.setContentId(contentId);
        stream.setProtectionType(VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM);
        stream.setDrmOfferPacket("00");
        stream.startAsync();
        mTopLevelUrl = url;
    }

    /**
     * When this manager tracks session state itself, it converts the heartbeat interval from
     * seconds to milliseconds (30 becomes 30000) and stores the session id. Otherwise both values
     * go out unchanged through the heartbeat and stream id callbacks.
     */
    private void setSessionInfo(VseResult vseResult)
    {
        if (mShouldHandleVideoSessionState)
        {
            mHeartbeatIntervalInMs = vseResult.getHeartbeatInterval() * 1000;
            mViewingSessionId.set(vseResult.getSessionId());
        }
        else
        {
            fireHeartbeatCallback(vseResult.getHeartbeatInterval());
            fireStreamIdCallback(vseResult.getSessionId());
        }
    }

    /**
     * Looks the download up by record id in the SDK's local catalog and starts a file viewing
     * session. When no asset matches, nothing plays and no callback fires here.
     */
    @Override
    protected void playDownloadAfterChecks(DrmDownload download)
    {
        VGDrmAsset asset = VGDrmFactory.getInstance().getVGDrmLocalCatalog()
                .getAssetByRecordId(download.getRecordId());
        if (asset != null)
        {
            VGDrmFileViewingSession session = VGDrmFactory.getInstance().createVGDrmFileViewingSession();
            session.setAsset(asset);
            session.startAsync();
        }
    }

    /**
     * The listener is set on the DrmManager singleton before addDeviceEntitlement so the
     * completion reaches it. Success comes back with isRetry true, so a second registration
     * failure becomes an error instead of another entitlement request.
     */
    private void addDeviceEntitlementThenPlayLiveTvChannel(final Context context, final String sourceId)
    {
        DrmManager.getInstance().setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener()
        {
            @Override
            public void onSuccess()
            {
                playLiveTvVideo(context, sourceId, true);
            }

            @Override
            public void onError(int errorCode)
            {
                fireOnErrorCallback(errorCode);
            }
        });
        DrmManager.getInstance().addDeviceEntitlement(Entitlement.LIVE_STREAMING);
    }

    /**
     * Sets the activation listener before starting activation. Success replays the channel with
     * isRetry true; failure posts an error event and fires the error callback with its extra flag
     * set.
     */
    private void activateThenPlayLiveTvChannel(final Context context, final String channelId)
    {
        CiscoDrmManager.getInstance().setOnActivationCompleteListener(new DrmManager.OnActivationCompleteListener()
        {
            @Override
            public void onSuccess()
            {
                playLiveTvVideo(context, channelId, true);
            }

            @Override
            public void onError(int errorCode)
            {
                handleActivationError("activateThenPlayLiveTvChannel", errorCode);
                fireOnErrorCallback(errorCode, "SERVICE", true);
            }
        });
        DrmManager.getInstance().activateDevice(context);
    }

    /**
     * VOD counterpart of activateThenPlayLiveTvChannel; on success it replays the delivery with
     * isRetry true.
     */
    private void activateThenPlayVodStream(final Context context, final String deliveryId)
    {
        CiscoDrmManager.getInstance().setOnActivationCompleteListener(new DrmManager.OnActivationCompleteListener()
        {
            @Override
            public void onSuccess()
            {
                playVodStream(context, deliveryId, true);
            }

            @Override
            public void onError(int errorCode)
            {
                handleActivationError("activateThenPlayVodStream", errorCode);
                fireOnErrorCallback(errorCode, "SERVICE", true);
            }
        });
        DrmManager.getInstance().activateDevice(context);
    }

    /**
     * VOD counterpart of the live entitlement path, requesting the VOD streaming entitlement
     * instead.
     */
    private void addDeviceEntitlementThenPlayVodStream(final Context context, final String deliveryId)
    {
        DrmManager.getInstance().setOnAddDeviceEntitlementCompleteListener(new DrmManager.OnAddDeviceEntitlementCompleteListener()
        {
            @Override
            public void onSuccess()
            {
                playVodStream(context, deliveryId, true);
            }

            @Override
            public void onError(int errorCode)
            {
                fireOnErrorCallback(errorCode);
            }
        });
        DrmManager.getInstance().addDeviceEntitlement(Entitlement.VOD_STREAMING);
    }

    /**
     * Posts an ErrorEvent of type DRM_OR_NEX to the default EventBus, carrying the code, this
     * class's log tag and the calling method's name, in addition to the callback the caller fires.
     */
    private void handleActivationError(String method, int errorCode)
    {
        ErrorEvent errorEvent = ErrorEvent.create().type("DRM_OR_NEX").code(errorCode).caller(LOGGING_TAG).method(method).build();
        EventBus.getDefault().post(errorEvent);
    }

}
