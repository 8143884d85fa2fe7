/*
 * Builds the settings screen: account and user text come from the persistent cache, while
 * agreement buttons, the registered-device count, the default receiver and university support
 * details are filled in later by event-bus handlers. The fragment subscribes in onResume, then
 * starts the agreement, settings or set-top-box requests. It unsubscribes and cancels that work in
 * onPause. The options menu shows a sign-in or sign-out item based on the auto-auth state that
 * init records. Tapping the version label six times unlocks a persisted developer mode, which a
 * snackbar action can turn off again.
 */
package com.lanrofen.tv.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Agreement;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.service.SettingsRequest;
import com.lanrofen.tv.BaseFragment;
import com.lanrofen.tv.LaunchActivity;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.authentication.AgreementManager;
import com.lanrofen.tv.authentication.BaseLoginManager;
import com.lanrofen.tv.authentication.LoginModal;
import com.lanrofen.tv.authentication.event.AgreementEvent;
import com.lanrofen.tv.cache.PersistentCache;
import com.lanrofen.tv.cache.SpectrumCache;
import com.lanrofen.tv.detail.task.SetTopBoxListLoader;
import com.lanrofen.tv.event.RegisteredDevicesEvent;
import com.lanrofen.tv.event.SetTopBoxEvent;
import com.lanrofen.tv.modals.FeedbackModal;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.settings.event.SettingsCCEvent;
import com.lanrofen.tv.settings.event.SettingsDeviceEvent;
import com.lanrofen.tv.settings.event.SettingsReceiverEvent;
import com.lanrofen.tv.settings.event.SettingsUniversityEvent;
import com.lanrofen.tv.settings.task.SettingsProvider;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.widget.font.CustomFontTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fragment to used to present the branding of the application along with provide a button to sign out.
 */
public class SettingsFragment extends BaseFragment {

	/**
	 * Passed to LaunchActivity and LoginModal as the tag of the screen that starts them.
	 */
	public static final String FRAGMENT_TAG = "SettingsFragment";
	private static final String LOG_TAG = "SettingsFragment";

	/**
	 * Full opacity for an agreement button once its agreement has arrived; setAlpha takes a float,
	 * so the int 1 is applied as 1.0f.
	 */
	private static final int AGREE_BTN_ALPHA = 1;
	/**
	 * Taps on the version label needed to unlock developer mode; the check is >=, so the sixth tap
	 * unlocks.
	 */
	private static final int DEVELOPER_MODE_CLICK_COUNT_TARGET = 6;
	/**
	 * Used as the second number in the registered-devices message, so three devices read as three
	 * out of five.
	 */
	private static final int MAX_NUMBER_DEVICES = 5;
	private static final int LOADER_DIGITAL_RECEIVER = 10001;

	private RelativeLayout mReceiverInstructions;
	private Button mLicenseButton;
	private Button mPrivacyButton;
	private Button mAdultButton;
	private CustomFontTextView mReceiverValue;

	private CustomFontTextView mNumberOfDevices;
	private CustomFontTextView mUser;
	private CustomFontTextView mUserLabel;
	private CustomFontTextView mAccount;
	private CustomFontTextView mSpecUItDeptName;
	private CustomFontTextView mSpecUItPhoneNumber;

	private MenuItem mSignInOut;

	/**
	 * Mirrors the persisted developer-mode flag, so taps after unlocking show the snackbar instead
	 * of counting.
	 */
	private boolean mDeveloperModeEnabled;
	private int mDeveloperModeClickCount;
	/**
	 * Set by init and read by the menu code to pick the sign-in or sign-out title and the action a
	 * tap takes.
	 */
	private boolean mIsAutoAuth;

	/**
	 * These stay null until a matching AgreementEvent arrives; the buttons that show them are not
	 * clickable until then.
	 */
	private String mLicenseTitle;
	private String mLicenseText;
	private String mPrivacyTitle;
	private String mPrivacyText;
	private String mAdultTitle;
	private String mAdultText;

	/**
	 * Created for each new view, incremented once when onCreateView finishes and cancelled in
	 * onPause.
	 */
	private AnalyticsEvent mLoadPageTimeEvent;
	private static final int LOAD_EVENT_COUNT = 1;

	/**
	 * Created only when university login is in use, in onResume.
	 */
	private SettingsProvider mSettingsProvider;

	/**
	 * Used to create a new instance of the {@link SettingsFragment}
	 *
	 * @return A new SettingsFragment
	 */
	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets onPrepareOptionsMenu build the sign-in or sign-out item.
		setHasOptionsMenu(true);
		// Keeps the fragment instance and its fields, such as the tap count and agreement text,
		// across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_settings, container, false);

		// LOAD_EVENT_COUNT is 1, matching the single incrementLoadEvents call at the end of this
		// method.
		mLoadPageTimeEvent = AnalyticsEvent.newEvent(Source.SETTING_PAGE_VIEW).trackPageLoadTime(LOAD_EVENT_COUNT);
		mUserLabel = (CustomFontTextView) v.findViewById(R.id.username_label);
		mUser = (CustomFontTextView) v.findViewById(R.id.username_value);
		mAccount = (CustomFontTextView) v.findViewById(R.id.acctnumber_entry);
		CustomFontTextView versionLabel = (CustomFontTextView) v.findViewById(R.id.version);
		mNumberOfDevices = (CustomFontTextView) v.findViewById(R.id.registered_devices_value);
		mSpecUItDeptName = (CustomFontTextView) v.findViewById(R.id.specu_it_dept_name);
		mSpecUItPhoneNumber = (CustomFontTextView) v.findViewById(R.id.specu_contact_number);

		// University UX swaps the support label, shows the department name and phone, and hides
		// the user value; onEvent(SettingsUniversityEvent) fills these views later.
		if (UniversityUtil.useUniversityUX()) {
			CustomFontTextView supportLabel = (CustomFontTextView) v.findViewById(R.id.contact_label);
			supportLabel.setText(getText(R.string.settings_main_university_support_contact));

			mSpecUItPhoneNumber.setVisibility(View.VISIBLE);
			mSpecUItDeptName.setVisibility(View.VISIBLE);
			mUser.setVisibility(View.GONE);
		}

		mReceiverInstructions = (RelativeLayout) v.findViewById(R.id.default_receiver_area);
		mReceiverValue = (CustomFontTextView) v.findViewById(R.id.default_receiver_value);

		RelativeLayout registeredDevicesInstruction = (RelativeLayout) v.findViewById(R.id.registered_devices_instruction);

		LinearLayout ccArea = (LinearLayout) v.findViewById(R.id.ccArea);

		String versionText = String.format(this.getString(R.string.settings_main_version), "2.4.5");
		versionLabel.setText(versionText);

		// Row taps only post events on the default EventBus; the screen change itself is left to
		// whichever subscriber handles them.
		mReceiverInstructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SettingsReceiverEvent());
			}
		});

		registeredDevicesInstruction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvent.newEvent(Source.MANAGE_DEVICES_PAGE_VIEW).withName(EventName.PAGE_VIEW).post();
				EventBus.getDefault().post(new SettingsDeviceEvent());
			}
		});

		// The closed-caption click handler is attached only when the inflated layout contains that
		// area.
		if(ccArea != null) {
			ccArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new SettingsCCEvent());
				}
			});
		}

		mPrivacyButton = (Button) v.findViewById(R.id.view_privacy_btn);
		mPrivacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title and text come from fields that onEvent(AgreementEvent) sets before it
				// makes this button clickable.
				Modal modal = getModal(mPrivacyTitle, mPrivacyText, false);
				modal.addAccessibilityDismissListener(mPrivacyButton);
				modal.show(getFragmentManager(), "modalTag");
				AnalyticsEvent.newEvent(Source.PRIVACY_POLICY).withName(EventName.PAGE_VIEW).post();
			}
		});
		// Turned on by onEvent(AgreementEvent) once the privacy agreement arrives.
		mPrivacyButton.setClickable(false);

		mLicenseButton = (Button) v.findViewById(R.id.view_license_btn);
		mLicenseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Modal modal = getModal(mLicenseTitle, mLicenseText, false);
				modal.addAccessibilityDismissListener(mLicenseButton);
				modal.show(getFragmentManager(), "modalTag");
				AnalyticsEvent.newEvent(Source.LICENSE).withName(EventName.PAGE_VIEW).post();
			}
		});
		mLicenseButton.setClickable(false);

		mAdultButton = (Button) v.findViewById(R.id.view_warnings_btn);
		mAdultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Modal modal = getModal(mAdultTitle, mAdultText, false);
				modal.addAccessibilityDismissListener(mAdultButton);
				modal.show(getFragmentManager(), "modalTag");
				AnalyticsEvent.newEvent(Source.VIEW_CONTENT_WARNINGS).withName(EventName.PAGE_VIEW).post();
			}
		});
		mAdultButton.setClickable(false);

		// Read once per view so that an already unlocked mode skips the tap counting below.
		mDeveloperModeEnabled = SpectrumCache.getInstance().getPersistentCache().isDeveloperModeEnabled();

		versionLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps 1 to 5 only raise the count; on tap 6 activateDeveloperMode persists the
				// flag and shows the unlock snackbar.
				if (!mDeveloperModeEnabled) {
					mDeveloperModeClickCount++;
					activateDeveloperMode();
				} else {
					showDeveloperModeSnackBar(getString(R.string.settings_developer_mode_unlocked), true);
				}
			}
		});

		// Must run after mUser and mAccount are bound, because init writes to them and sets
		// mIsAutoAuth for the menu.
		init();

		final View sendFeedbackButton = v.findViewById(R.id.send_feedback_button);
		sendFeedbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				AnalyticsEvent.newEvent(Source.SETTING_PAGE_VIEW).withName(EventName.LEAVE_FEEDBACK_MODAL_LAUNCH).withFeedbackData().post();

				final FeedbackModal modal = FeedbackModal.newInstance();
				modal.show(getFragmentManager(), "modalTag");
			}
		});

		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyboard(view);
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});

		if (UniversityUtil.useUniversityUX()) {
			LinearLayout deviceContainer = (LinearLayout) v.findViewById(R.id.device_container);
			deviceContainer.setVisibility(View.GONE);
		}

		mLoadPageTimeEvent.incrementLoadEvents();

		return v;
	}

	/**
	 * Hide the keypad
	 *
	 * @param v view
	 */
	private void hideKeyboard(final View v) {
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing first stops repeated prepare calls from adding the settings items twice.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.menu_settings, menu);
		mSignInOut = menu.findItem(R.id.sign_in_out);
		// A university demo always shows sign out; outside university UX, auto-auth shows sign in
		// and a signed-in user sees sign out; university UX without demo hides the item.
		if (!UniversityUtil.useUniversityUX() || SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
			if (SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
				mSignInOut.setTitle(R.string.settings_sign_out);
			} else {
				if (mIsAutoAuth) {
					mSignInOut.setTitle(R.string.settings_sign_in);
				} else {
					mSignInOut.setTitle(R.string.settings_sign_out);
				}
			}
			if (mSignInOut != null) {
				mSignInOut.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						if (menuItem.getItemId() == R.id.sign_in_out) {
							handleSignInOut();
							// The title is compared after handleSignInOut, and the sign-in
							// analytics event is posted only when the item read sign in.
							if (TextUtils.equals(mSignInOut.getTitle(), getString(R.string.settings_sign_in))) {
								AnalyticsEvent.newEvent(Source.Settings).withName(
										EventName.SIGN_IN).post();
							}
						}
						// The tap is reported as consumed whatever the item id.
						return true;
					}
				});
			}
		} else {
			mSignInOut.setVisible(false);
		}
	}

	/**
	 * Initialize the start state of the Settings view for the single option that is manageable
	 * that being the sign in & sign out button
	 */
	private void init() {
		// University UX always counts as auto-auth, and the user and account views keep their
		// layout text here.
		if (UniversityUtil.useUniversityUX()) {
			mIsAutoAuth = true;
		} else {
			PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();
			// A guest label replaces the user name while in the auto-auth state.
			if (cache.isInAutoAuthState()) {
				mUser.setText(R.string.settings_user_is_guest);
				mIsAutoAuth = true;
			} else {
				mUser.setText(cache.getUser());
				mIsAutoAuth = false;
			}
			mAccount.setText(cache.getAccount());
		}
	}

	/**
	 * Handles the sign in/out logic. A university demo session is cleared and relaunched, a user in an auto-auth
	 * state is presented a login modal, otherwise the user is signed out and the application is relaunched.
	 */
	private void handleSignInOut() {
		// A demo session clears the whole cache and relaunches without finishing this activity.
		if (SpectrumCache.getInstance().getPersistentCache().isUniversityDemo()) {
			SpectrumCache.getInstance().clear();
			getActivity().startActivity(LaunchActivity.generateIntent(getActivity(), SettingsFragment.FRAGMENT_TAG, false));
		} else if (mIsAutoAuth) {
			Log.d(LOG_TAG, "Signing in while on an auto-auth network.");
			LoginModal modal = LoginModal.newInstance(SettingsFragment.FRAGMENT_TAG);
			modal.show(getActivity().getFragmentManager(), LoginModal.FRAGMENT_TAG);
		} else {
			// Read before signOut, so the relaunch choice reflects the state before sign-out.
			boolean autoAuthEnabled = SpectrumCache.getInstance().getPersistentCache().isAutoAuthIpVerified();
			BaseLoginManager.getInstance(getActivity()).signOut(Source.Settings);

			if(autoAuthEnabled) {
				getActivity().startActivity(LaunchActivity.generateIntent(getActivity(), SettingsFragment.FRAGMENT_TAG, true));
			} else {
				getActivity().startActivity(LaunchActivity.generateIntent(getActivity(), true));
			}
			// Finishing after starting the launch intent removes this activity from the back
			// stack.
			getActivity().finish();
		}
	}

	private void activateDeveloperMode() {
		// Runs on every counted tap but acts only once the count reaches the target.
		if (mDeveloperModeClickCount >= DEVELOPER_MODE_CLICK_COUNT_TARGET) {
			mDeveloperModeEnabled = true;
			SpectrumCache.getInstance().getPersistentCache().setDeveloperMode(mDeveloperModeEnabled);
			showDeveloperModeSnackBar(getString(R.string.settings_developer_mode_unlocked), true);
		}
	}

	private void showDeveloperModeSnackBar(String text, boolean isNewMessage) {
		// Starts as a short message; a new unlock message is made long and given a disable action,
		// while the locked message has no action.
		Snackbar developerModeSnackBar = Snackbar.make(getView(), text, Snackbar.LENGTH_SHORT);
		developerModeSnackBar.setText(text);
		if (isNewMessage) {
			developerModeSnackBar.setDuration(Snackbar.LENGTH_LONG);
			developerModeSnackBar.setAction(getString(R.string.settings_developer_mode_disable_action), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					disableDeveloperMode();
				}
			});
		}
		developerModeSnackBar.show();
	}

	private void disableDeveloperMode() {
		mDeveloperModeEnabled = false;
		// Resetting the count means six fresh taps are needed to unlock again.
		mDeveloperModeClickCount = 0;
		SpectrumCache.getInstance().getPersistentCache().setDeveloperMode(mDeveloperModeEnabled);
		showDeveloperModeSnackBar(getString(R.string.settings_developer_mode_locked), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration comes before the requests below, so the result events they lead to reach
		// this fragment's onEvent handlers.
		EventBus.getDefault().register(this);

		// Request an agreement of each type (and set their buttons to clickable in their respective handlers)
		AgreementManager.getInstance().requestAgreements();

		if (UniversityUtil.useUniversityLogin()) {
			mSettingsProvider = new SettingsProvider(getActivity());
			mSettingsProvider.requestSettingsFile();
		} else {
			// Set-top-box lookup runs through the loader manager only when university login is
			// off.
			getLoaderManager().initLoader(SetTopBoxListLoader.LOADER_SET_TOP_BOX, null, new SetTopBoxListLoader(getActivity()));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);

		// Cancels page-load timing if the screen is left before loading completes.
		if (mLoadPageTimeEvent != null) {
			mLoadPageTimeEvent.cancelPageLoad();
		}

		if (UniversityUtil.useUniversityLogin()) {
			// Matches the condition under which onResume created the provider.
			mSettingsProvider.finish();
		}

		AgreementManager.getInstance().cancelTasks();
	}

	@Override
	public void onDestroyView() {
		// Drops the listener, which holds a reference to this fragment, when the view goes away.
		if (mSignInOut != null) {
			mSignInOut.setOnMenuItemClickListener(null);
		}
		super.onDestroyView();
	}

	/**
	 * Event bus consumer which handles incoming agreement operation events from {@link AgreementManager}
	 *
	 * @param event
	 */
	public void onEvent(AgreementEvent event) {

		final Agreement agreement = event.getAgreement();
		if (agreement == null) {
			// A null agreement is logged and ignored, leaving every button as it was.
			Log.w(LOG_TAG, "Received null agreement");
			return;
		}

		// Set the button in the UI that presents the agreement to the user to clickable and update its title/text
		switch (agreement.getType()) {
			// Each known type stores its title and text, makes its button opaque and clickable;
			// only the privacy button is also made visible.
			case LICENSE_TYPE:
				mLicenseTitle = agreement.getName();
				mLicenseText = agreement.getText();
				mLicenseButton.setAlpha(AGREE_BTN_ALPHA);
				mLicenseButton.setClickable(true);
				break;
			case PRIVACY_POLICY_TYPE:
				mPrivacyTitle = agreement.getName();
				mPrivacyText = agreement.getText();
				mPrivacyButton.setAlpha(AGREE_BTN_ALPHA);
				mPrivacyButton.setClickable(true);
				mPrivacyButton.setVisibility(View.VISIBLE);
				break;
			case CONTENT_WARNING_TYPE:
				mAdultTitle = agreement.getName();
				mAdultText = agreement.getText();
				mAdultButton.setAlpha(AGREE_BTN_ALPHA);
				mAdultButton.setClickable(true);
				break;
			default:
				// Unknown types are logged and change nothing on screen.
				Log.d(LOG_TAG, "Unsupported agreement type received: " + agreement.getType());
				break;
		}
	}

	public void onEvent(RegisteredDevicesEvent event) {
		List<DrmDevice> devices = event.getDevices();
		// With an empty list the existing text stays, but the count view is still made visible.
		if (devices.size() > 0) {
			String deviceMessage = String.format(getString(R.string.settings_number_device_registered), devices.size(), MAX_NUMBER_DEVICES);
			mNumberOfDevices.setText(deviceMessage);
		}
		mNumberOfDevices.setVisibility(View.VISIBLE);
	}

	public void onEvent(SetTopBoxEvent event) {
		List<Device> settopboxlist = event.getDevices();
		Device defaultDevice = null;

		PersistentCache cache = SpectrumCache.getInstance().getPersistentCache();

		// An empty list returns early, so the receiver area keeps its layout visibility and the
		// cached receiver address is not changed.
		if (settopboxlist.size() <= 0) {
			return;
		}
		mReceiverInstructions.setVisibility(View.VISIBLE);

		//find the default device
		for (int i = 0; i < settopboxlist.size(); i++) {
			// The first device already flagged as default wins.
			if (settopboxlist.get(i).getIsDefaultDevice()) {
				defaultDevice = settopboxlist.get(i);
				break;
			}
		}

		//set a default device
		if (defaultDevice == null) {
			for (int i = 0; i < settopboxlist.size(); i++) {
				// Otherwise the first record-enabled device is picked and flagged as default in
				// the list; for devices A (neither flag) and B (record-enabled), B is chosen.
				if (settopboxlist.get(i).getIsRecordEnabled()) {
					settopboxlist.get(i).setIsDefaultDevice(true);
					defaultDevice = settopboxlist.get(i);
					break;
				}
			}
		}

		// if no default or set toplist, take the first one
		if (defaultDevice == null) {
			// With no flagged or record-enabled device, the first device becomes the default.
			settopboxlist.get(0).setIsDefaultDevice(true);
			defaultDevice = settopboxlist.get(0);
		}

		if (defaultDevice.getAlias() == null) {
			// A missing alias falls back to the device's MAC address, so the receiver label always
			// has text.
			defaultDevice.setAlias(defaultDevice.getMacAddress());
		}
		// The chosen device's MAC address is stored as the primary receiver, and its alias is
		// shown on screen.
		cache.setPrimaryReceiverMacAddress(defaultDevice.getMacAddress());
		mReceiverValue.setText(defaultDevice.getAlias());
	}

	public void onEvent(SettingsUniversityEvent event) {
		SettingsRequest.SettingsResult result = event.getSettingsUniversityResult();

		// In university mode the user label shows the university name and the account field shows
		// the support email.
		mUserLabel.setText(result.getUniversityFullName());
		mAccount.setText(result.getUniversitySupportEmail());
		mSpecUItDeptName.setText(result.getUniversitySupportName());
		mSpecUItPhoneNumber.setText(result.getUniversitySupportPhone());
		// Linkify turns the email into a link, and the movement method lets taps on that link
		// work.
		Linkify.addLinks(mAccount, Linkify.EMAIL_ADDRESSES);
		mAccount.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Construct a standard Modal instance used to present an agreement
	 *
	 * @return the modal showing the given title and body with an OK button
	 */
	private Modal getModal(final String title, final String body, final boolean isCancelable) {
		// Builds a modal with the given title and body and an OK button; every caller here passes
		// false, so agreement modals cannot be cancelled.
		return Modal.newInstance(ModalConfig.create().title(title).body(body).ok().isCancelable(isCancelable));
	}

}
