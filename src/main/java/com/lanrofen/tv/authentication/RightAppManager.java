package com.lanrofen.tv.authentication;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrofen.tv.R;
import com.lanrofen.tv.authentication.partnerlocation.PartnerLocationResult;
import com.lanrofen.tv.authentication.partnerlocation.PartnerType;
import com.lanrofen.tv.authentication.partnerlocation.address.PartnerLocationAddressTask;
import com.lanrofen.tv.authentication.partnerlocation.address.PartnerLocationModalAddressBehaviorManager;
import com.lanrofen.tv.authentication.partnerlocation.zipcode.PartnerLocationModalZipCodeBehaviorManager;
import com.lanrofen.tv.authentication.partnerlocation.zipcode.PartnerLocationZipCodeTask;
import com.lanrofen.tv.cache.FeatureFlag;
import com.lanrofen.tv.feedback.VersionInfoFeedback;
import com.lanrofen.tv.modals.core.Component;
import com.lanrofen.tv.modals.core.EditableText;
import com.lanrofen.tv.modals.core.Image;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.modals.core.Text;
import com.lanrofen.tv.util.AccessibilityUtil;

import java.util.HashMap;

/**
 * Modal controller / manager that helps the user find the right app
 * after sign-in failures, using zip code and address searches.
 */
public class RightAppManager implements PartnerLocationZipCodeTask.ZipSearchListener,
        PartnerLocationAddressTask.AddressSearchListener {

    private static final String LOG_TAG = RightAppManager.class.getSimpleName();

    /**
     * Both URIs are only used for the footer links in showRightAppModal.
     */
    private static final String FORGOT_USERNAME_URI = "https://www.provider.example/site-redirect?site=new&forced-convert=true&target=/recover-id/#/1";
    private static final String FORGOT_PASSWORD_URI = "https://www.provider.example/site-redirect?site=new&forced-convert=true&target=/reset-password/#/1";

    /**
     * Failure 1 maps to FIRST_FAILURE and failure 2 to SECOND_FAILURE. From the third failure on,
     * no case matches, so the action and listener are left as they were.
     */
    private static final int SHOW_FIRST_FAILURE_THRESHOLD = 1;
    private static final int SHOW_ZIPCODE_SEARCH_THRESHOLD = SHOW_FIRST_FAILURE_THRESHOLD + 1;

    // Partner type name to the partner's app name resource.
    private static final HashMap<String, Integer> DOWNLOAD_COMPANY_MAP = new HashMap<String, Integer>() {
        {
            put(PartnerType.BH.name(), R.string.rightapp_download_bhn);
            put(PartnerType.TWC.name(), R.string.rightapp_download_twc);
        }
    };

    // Partner type name to the partner's app package resource.
    private static final HashMap<String, Integer> DOWNLOAD_COMPANY_PACKAGE_MAP = new HashMap<String, Integer>() {
        {
            put(PartnerType.BH.name(), R.string.rightapp_download_bhn_package);
            put(PartnerType.TWC.name(), R.string.rightapp_download_twc_package);
        }
    };

    private Activity mParentActivity;

    // Listener that allows us to get events back from the modal manager
    // back to the presenter layer.
    private RightAppActionListener mActionListener;

    // Context that is used to get string values to populate the modal.
    private Context mContext;

    // Count that will be incremented during single session.
    // This is to be compared with our constants SHOW_FIRST_FAILURE_THRESHOLD
    // and SHOW_ZIPCODE_SEARCH_THRESHOLD, which will determine which modal to trigger.
    private int mSigninFailureCount = 0;

    // Contains the type of action we need to take
    private RightAppAction mRightAppAction = RightAppAction.NONE;

    // Holds the value of the zip code used to retrieve the
    // results for the address search.
    private String mZipCode;

    /**
     * Granular action type, presenters will subscribe to these changes
     * yet will be responsible for translating which UI to show.
     */
    public enum RightAppAction {
        /** no-op */
        NONE,
        /** first sign-in failure */
        FIRST_FAILURE,
        /** second sign-in failure */
        SECOND_FAILURE,
        /** unable to determine correct app with supplied zipcode */
        NO_ZIPCODE_MATCH
    }

    public interface RightAppActionListener {
        void onFailure(RightAppAction action);
        void onDownloadApp(String packageName);
    }

    public RightAppManager(Activity parentActivity, Context context) {
        mParentActivity = parentActivity;
        mContext = context;
    }

    /**
     * @return google play or amazon logo resource id
     */
    @DrawableRes
    public int getAppStoreLogo() {
        // The logo is chosen per device on each call.
        return new VersionInfoFeedback().isAmazonDevice() ? R.drawable.amazon_logo : R.drawable.google_play_logo;
    }

    /**
     * Tracks a new authentication / signin failure.
     */
    public void loginFailure() {
        // With partner location disabled or in the accessibility variant, every failure reports
        // FIRST_FAILURE. The counter is not incremented in that case.
        if (!FeatureFlag.getInstance().isPartnerLocationEnabled() || AccessibilityUtil.isAccessibilityBuildVariant()) {
            setActionType(RightAppAction.FIRST_FAILURE);
            return;
        }

        // Pre-increment makes the first failure count 1. The count never resets within this
        // instance.
        switch (++mSigninFailureCount) {
            case SHOW_FIRST_FAILURE_THRESHOLD:
                setActionType(RightAppAction.FIRST_FAILURE);
                break;
            case SHOW_ZIPCODE_SEARCH_THRESHOLD:
                setActionType(RightAppAction.SECOND_FAILURE);
                break;
        }
    }

    @Override
    public void onZipSearchSuccess(PartnerLocationResult result) {
        // With no listener set, search results show no modal at all.
        if (mActionListener != null) {
            switch (result.getSearchResponseType()) {
                // UNKNOWN from a zip search means no match. The address search instead treats
                // UNKNOWN as a call for help.
                case UNKNOWN:
                    showNoZipCodeMatchModal();
                    break;
                case CORRECT_APPLICATION:
                    showRightAppModal();
                    break;
                case WRONG_APPLICATION:
                    // display corresponding modal, based on partner type.
                    // e.g. BHN -> then display download BHN modal
                    final String company = result.getPartnerTypes().iterator().next();
                    int companyAppNameResId = DOWNLOAD_COMPANY_MAP.get(company);
                    int companyPackageResId = DOWNLOAD_COMPANY_PACKAGE_MAP.get(company);

                    showDownLoadAppModal(companyAppNameResId, companyPackageResId);
                    break;
                case MULTIPLE_APPLICATIONS:
                    showMultipleMatchesModal();
                    break;
            }
        }
    }

    @Override
    public void onZipSearchFailure() {
        // A failed search is only logged. No modal follows, and the action state is unchanged.
        Log.w(LOG_TAG,"unable to query zip code search service.");
    }

    @Override
    public void onAddressSuccess(PartnerLocationResult result) {
        if (mActionListener != null) {
            switch (result.getSearchResponseType()) {
                case UNKNOWN:
                    showMultipleMatchesCallForHelpModal();
                    break;
                case CORRECT_APPLICATION:
                    showRightAppModal();
                    break;
                case WRONG_APPLICATION:
                    // display corresponding modal, based on partner type.
                    // e.g. BHN -> then display download BHN modal
                    final String company = result.getPartnerTypes().iterator().next();
                    int companyAppNameResId = DOWNLOAD_COMPANY_MAP.get(company);
                    int companyPackageResId = DOWNLOAD_COMPANY_PACKAGE_MAP.get(company);
                    showDownLoadAppModal(companyAppNameResId, companyPackageResId);
                    break;
                case MULTIPLE_APPLICATIONS:
                    showMultipleMatchesModal();
                    break;
            }
        }
    }

    @Override
    public void onAddressSearchFailure() {
        Log.w(LOG_TAG,"unable to query address search service.");
    }

    /**
     * Sets current manager's RightAppActionListener to be notified of status changes.
     * @param listener RightAppActionListener that will receive actionType changes.
     */
    public void setRightAppActionListener(@NonNull RightAppActionListener listener) {
        // @NonNull is not enforced at runtime. A null listener is rejected here, and the previous
        // listener is kept.
        if (listener == null) {
            Log.e(LOG_TAG, "Listener is null, need to have valid one");
            return;
        }
        mActionListener = listener;
    }

    /**
     * @return current RightAppActionListener that's being used.
     */
    public RightAppActionListener getRightAppActionListener() {
        return mActionListener;
    }

    /**
     * @return the current RightAppAction that's considered current state of modal manager.
     */
    public RightAppAction getRightAppAction() {
        return mRightAppAction;
    }

    /**
     * modal asking the user for a zip code to check
     * whether this is the right app for them.
     */
    public void showIsRightAppModal() {
        final Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_link_title))
                .body(mContext.getString(R.string.rightapp_link_body))
                .editText(R.id.edit_text, "", EditableText.EditableTextType.NUMERIC)
                .button(R.string.rightapp_continue));
        // All modals share this tag.
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
        modal.addListener(R.id.edit_text, new PartnerLocationModalZipCodeBehaviorManager(modal));
        // Continue starts disabled for this zip code entry.
        modal.setEnabledButton(R.string.rightapp_continue, false);
        modal.addListener(R.string.rightapp_continue, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // The zip code is stored as it is sent, because a later address search reuses it.
                new PartnerLocationZipCodeTask(RightAppManager.this)
                        .execute(mZipCode = modal.getEnteredText(R.id.edit_text));
            }
        });
    }

    /**
     * modal informing the user that the sign-in failed.
     */
    public void showSignInErrorModal() {
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_sign_error_title))
                .body(mContext.getString(R.string.rightapp_sign_error_body))
                .button(R.string.ok));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
    }

    /**
     * 'can you please enter your zipcode?' modal, searches
     * for the matching app with the entered zip code.
     */
    public void showEnterZipCodeModal() {
        final Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_second_failure_title))
                .body(mContext.getString(R.string.rightapp_second_failure_body))
                .editText(R.id.edit_text, mContext.getString(R.string.rightapp_second_failure_edit), EditableText.EditableTextType.DEFAULT)
                .button(R.string.rightapp_continue));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
        modal.addListener(R.string.rightapp_continue, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                new PartnerLocationZipCodeTask(RightAppManager.this)
                        .execute(mZipCode = modal.getEnteredText(R.id.edit_text));
            }
        });
    }

    /**
     * modal that shows up when we found multiple partners
     * with a given zipcode, asks for the street address.
     */
    public void showMultipleMatchesModal() {
        final Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_multiple_match_title))
                .body(mContext.getString(R.string.rightapp_multiple_match_body))
                .editText(R.id.rightapp_street_address, mContext.getString(R.string.rightapp_multiple_street_service), EditableText.EditableTextType.DEFAULT)
                .editText(R.id.rightapp_street_apt_number, mContext.getString(R.string.rightapp_multiple_apt_unit_suite), EditableText.EditableTextType.DEFAULT)
                .button(R.string.rightapp_continue));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
        modal.addListener(R.id.rightapp_street_address, new PartnerLocationModalAddressBehaviorManager(modal));
        modal.setEnabledButton(R.string.rightapp_continue, false);
        modal.addListener(R.string.rightapp_continue, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // Pairs the street address with the zip code from the last zip search. The
                // apartment field is not sent.
                new PartnerLocationAddressTask(RightAppManager.this)
                        .execute(modal.getEnteredText(R.id.rightapp_street_address), mZipCode);
            }
        });
    }

    /**
     * modal asking the user to call customer support.
     */
    private void showMultipleMatchesCallForHelpModal() {
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_multiple_match_call_for_help_title))
                .body(mContext.getString(R.string.rightapp_multiple_match_call_for_help_body))
                .button(R.string.ok));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
    }

    /**
     * modal warning you that we couldn't find an app based
     * on your entered zipcode.
     */
    public void showNoZipCodeMatchModal() {
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_no_zipcode_match_title))
                .body(mContext.getString(R.string.rightapp_no_zipcode_match_body))
                .button(R.string.ok));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
        modal.addListener(R.string.ok, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                // NO_ZIPCODE_MATCH is reported only when the user confirms with OK.
                setActionType(RightAppAction.NO_ZIPCODE_MATCH);
            }
        });
    }

    /**
     * modal notifying you that you're missing the app
     * for which you are more eligible to take, you should
     * download that package instead.
     *
     * @param companyAppNameResId Company app name string resource id
     * @param companyPackageResId Company package name string resource id
     */
    public void showDownLoadAppModal(final int companyAppNameResId, final int companyPackageResId) {
        // The app name fills the format argument of both the title and the body strings.
        final String companyAppName = mContext.getString(companyAppNameResId);
        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(String.format(mContext.getString(R.string.rightapp_download_app), companyAppName))
                .body(String.format(mContext.getString(R.string.rightapp_download_app_body), companyAppName))
                .append("footerKey", new Image(getAppStoreLogo(), Component.Gravity.CENTER, true))
                .button(R.string.rightapp_download_getapp));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
        modal.addListener(R.string.rightapp_download_getapp, new Modal.ButtonListener() {
            @Override
            public void onClick() {
                if (mActionListener != null) {
                    // The package name is resolved only on click and handed to the listener to act
                    // on.
                    mActionListener.onDownloadApp(mContext.getString(companyPackageResId));
                }
            }
        });
    }

    /**
     * modal to notify success / ok
     */
    public void showRightAppModal() {
        final Text forgotUser = new Text(
                mContext.getString(R.string.login_forgot_username),
                Text.Size.SMALL,
                true, FORGOT_USERNAME_URI,
                Component.Gravity.CENTER);

        final Text forgotPass = new Text(
                mContext.getString(R.string.login_forgot_password),
                Text.Size.SMALL,
                true, FORGOT_PASSWORD_URI,
                Component.Gravity.CENTER);

        Modal modal = Modal.newInstance(ModalConfig.create()
                .title(mContext.getString(R.string.rightapp_zipcode_match_title))
                .body(mContext.getString(R.string.rightapp_zipcode_match_body))
                .button(R.string.rightapp_signin_button)
                .append("footerKey", forgotUser)
                .append("footerKey", forgotPass));
        modal.show(mParentActivity.getFragmentManager(), "modalTag");
    }

    /**
     * Sets the current actionType that modal manager is currently at,
     * and will notify listener for new actionType changes.
     *
     * @param actionType to be set.
     */
    private void setActionType(RightAppAction actionType) {
        // The state is stored even without a listener, so getRightAppAction still reflects it.
        mRightAppAction = actionType;
        if (mActionListener != null) {
            mActionListener.onFailure(mRightAppAction);
        }
    }
}
