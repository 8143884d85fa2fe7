/*
 * Drives the agreement step of login. It fetches the agreement list, shows pending agreements one
 * at a time through LoginEvents on the EventBus, collects accepted ones, and ends with a server
 * submission or a local flag. checkForAgreements starts the flow, the async tasks report back
 * through the OnAgreementsCallback methods, and UI code answers each shown agreement with
 * acceptAgreement, which advances processAgreements. The pending queue and the accepted map live
 * in the single instance; only the queue is cleared when a new check starts. Fetched agreements
 * are also cached in memory so requestAgreements can post them without another request.
 */
package com.lanrofen.tv.authentication;

import android.os.AsyncTask;

import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.model.Agreement.AgreementType;
import com.lanrofen.core.service.SubmitAgreementsRequest.SubmitAgreementsResult;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.authentication.event.AgreementEvent;
import com.lanrofen.tv.authentication.event.LoginEvent;
import com.lanrofen.tv.authentication.task.AgreementsAsyncTask;
import com.lanrofen.tv.authentication.task.OnAgreementsCallback;
import com.lanrofen.tv.authentication.task.SubmitAgreementAsyncTask;
import com.lanrofen.tv.cache.MemoryCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.util.UniversityUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.lanrofen.core.model.Agreement.AgreementType.PRIVACY_POLICY_TYPE;
import static com.lanrofen.core.model.Agreement.AgreementType.UNKNOWN_TYPE;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.AGREEMENT_CANCELLED;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.AGREEMENT_FAILED;
import static com.lanrofen.tv.authentication.event.LoginEvent.LoginStatus.AGREEMENT_SUCCESS;

public class AgreementManager implements OnAgreementsCallback {
    private static final String LOG_TAG = AgreementManager.class.getSimpleName();

    /**
     * Agreements still to be shown; processAgreements pops one per step, in list order.
     */
    private LinkedList<Agreement> mPendingAgreements = new LinkedList<>();
    /**
     * Accepted agreements keyed by type, so accepting the same type twice keeps only the latest.
     * Nothing in this class clears it.
     */
    private Map<AgreementType, Agreement> mAcceptedAgreements = new HashMap<>(3);

    private MemoryCache mMemCache;

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, with JVM class
     * initialisation making that thread-safe.
     */
    public static AgreementManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AgreementManager INSTANCE = new AgreementManager();
    }

    private AgreementsAsyncTask mAgreementTask;

    private SubmitAgreementAsyncTask mSubmitTask;

    private AgreementManager() {
        mMemCache = SpectrumCache.getInstance().getMemoryCache();
    }

    /**
     * When autoAuthAccount is true and university login is off, the list is skipped and success is
     * posted at once.
     */
    public void checkForAgreements(boolean autoAuthAccount) {
        mPendingAgreements.clear();
        if (!autoAuthAccount || UniversityUtil.useUniversityLogin()) {
            mAgreementTask = new AgreementsAsyncTask(this, false, true);
            mAgreementTask.execute();
        } else {
            EventBus.getDefault().post(new LoginEvent(AGREEMENT_SUCCESS));
        }
    }

    private void submitAgreementAccepted() {
        mSubmitTask = new SubmitAgreementAsyncTask(this, mAcceptedAgreements.values());
        mSubmitTask.execute();
    }

    @Override
    public void onListSuccess(List<Agreement> agreements, boolean isEligibilityFlow) {
        // A result arriving while agreements are still queued is ignored entirely, so it cannot
        // restart or duplicate the queue.
        if (Utils.isEmpty(mPendingAgreements)) {
            for (Agreement a : agreements) {
                // Non-privacy agreements, or every agreement under the university UX, are queued
                // for display, but only in the eligibility flow; outside that flow nothing is
                // queued or accepted.
                if (!a.getType().equals(PRIVACY_POLICY_TYPE) || UniversityUtil.useUniversityUX()) {
                    if (isEligibilityFlow) {
                        mPendingAgreements.add(a);
                    }
                } else {
                    // Outside the university UX, the privacy policy is accepted without being
                    // shown to the user.
                    if(a.getType().equals(PRIVACY_POLICY_TYPE) && !UniversityUtil.useUniversityUX() && isEligibilityFlow){
                        mAcceptedAgreements.put(a.getType(), a);
                    }
                }

                //put the agreement (if not already in cache) in the cache and post to UI elements using agreement set iCheckbox and AcceptAllCheckbox; may not be good pattern
                if (mMemCache.get(a.getType()) == null) {
                    // Only the first copy of each type is cached and announced; later lists
                    // containing a cached type post nothing for it.
                    mMemCache.put(a.getType(), a);
                    EventBus.getDefault().post(new AgreementEvent(a));
                }
            }

            // Runs even when nothing was queued, so an empty list goes straight to success or
            // submission.
            processAgreements();
        }
    }

    @Override
    public void onSubmitSuccess(SubmitAgreementsResult result) {
        EventBus.getDefault().post(new LoginEvent(AGREEMENT_SUCCESS));
    }

    @Override
    public void onAgreementFailed(String error) {
        EventBus.getDefault().post(new LoginEvent(AGREEMENT_FAILED, error));
    }

    @Override
    public void onAgreementCancelled() {
        EventBus.getDefault().post(new LoginEvent(AGREEMENT_CANCELLED));
    }

    /**
     * Example: with two queued agreements, the first step posts agreement one; accepting it posts
     * agreement two; accepting that finds the queue empty and moves to submission or validation.
     */
    public void acceptAgreement(Agreement agreement) {
        mAcceptedAgreements.put(agreement.getType(), agreement);
        processAgreements();
    }

    private void processAgreements() {
        if (!mPendingAgreements.isEmpty()) {
            EventBus.getDefault().post(new LoginEvent(mPendingAgreements.pop()));
        }
        else if (!mAcceptedAgreements.isEmpty()) {
            // University login sends nothing to the server. If any of the three required types is
            // missing, no event is posted and the flow waits for more acceptances.
            if(UniversityUtil.useUniversityLogin()) {
                if(validateRequiredAgreementsAccepted()) {
                    SpectrumCache.getInstance().getPersistentCache().setUniversityAgreementsAccepted(true);
                    EventBus.getDefault().post(new LoginEvent(AGREEMENT_SUCCESS));
                }
            } else {
                submitAgreementAccepted();
            }
        }else{
            // No pending and no accepted agreements: succeed without submitting anything.
            EventBus.getDefault().post(new LoginEvent(AGREEMENT_SUCCESS));
        }
    }

    private boolean validateRequiredAgreementsAccepted() {
        return (mAcceptedAgreements.get(AgreementType.PRIVACY_POLICY_TYPE) != null) &&
                (mAcceptedAgreements.get(AgreementType.LICENSE_TYPE) != null) &&
                (mAcceptedAgreements.get(AgreementType.CONTENT_WARNING_TYPE) != null);
    }

    /**
     * Cancels with interruption and drops both references, so postOrGet sees no task and can start
     * a new fetch.
     */
    public void cancelTasks() {
        if (mAgreementTask != null) {
            mAgreementTask.cancel(true);
            mAgreementTask = null;
        }
        if (mSubmitTask != null) {
            mSubmitTask.cancel(true);
            mSubmitTask = null;
        }
    }

    /**
     * Posts an AgreementEvent for each cached type; a type not yet cached starts a fetch whose
     * result reaches onListSuccess instead.
     */
    public void requestAgreements() {
        for (AgreementType type : AgreementType.values()) {
            if (!type.equals(UNKNOWN_TYPE)) {
                postOrGet(mMemCache.get(type));
            }
        }
    }

    //search in cache and request the agreement if not in memory
    private void postOrGet(Agreement agreement) {
        if (agreement == null) {
            // At most one fetch runs at a time. A pending or running task is reused, so several
            // missing types cause a single request.
            if (mAgreementTask == null || mAgreementTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                // only request what we don't have yet
                mAgreementTask = new AgreementsAsyncTask(this, true, false);
                mAgreementTask.execute();
            }
        } else {
            EventBus.getDefault().post(new AgreementEvent(agreement));
        }
    }
}
