/*
 * Prepares the action buttons of an asset detail screen and arranges them into rows. Each init
 * method checks its inputs, then sets the caption, icon, visibility and checked state, and returns
 * true only when it configured the button. Most of them leave the button untouched and return
 * false when UniversityUtil.useUniversityUX() is true. The reminder and upgrade buttons also get
 * click listeners, which run a ReminderOperation and post an analytics event, or post an
 * UpgradeEvent on the default EventBus. createButtonRows then groups the prepared buttons into
 * centered two-per-row layouts, and the only shared state is the Context used for resource
 * lookups.
 */
package com.lanrofen.tv.detail.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.definitions.Source;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.operation.ReminderOperation;
import com.lanrofen.tv.detail.widget.WeightedButton;
import com.lanrofen.tv.event.UpgradeEvent;
import com.lanrofen.tv.util.UniversityUtil;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ButtonController {
	
	private static final String LOG_TAG = ButtonController.class.getSimpleName();

	/**
	 * Resolves every string, color and dimension used below and is passed to each
	 * ReminderOperation and LinearLayout this class creates.
	 */
	private Context mContext;

	public ButtonController(Context context) {
		mContext = context;
	}

	/**
	 * Checks that the button and the channel have been set.
	 * If check succeeds, show the favorite button and style the button depending on whether the channel is a favorite or not.
	 *
	 * @param favoriteButton FavoriteButton to initialize
	 * @param channel Channel associated with the favorite button.
	 * @return True if the button was initialized, false otherwise.
	 */
	public boolean initFavoriteView(final CustomIconCheckedButton favoriteButton, final Channel channel) {
		// Stays false on the early return, so a false result means the button was not touched at
		// all.
		boolean result = false;

		if (favoriteButton == null || channel == null) {
			return result;
		}

		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setText(mContext.getResources().getString(R.string.favorites_button_caption));
		// The checked state comes from the channel's own favorite flag, and toggleFavoriteButton
		// is public so the same styling can be reapplied after the flag changes.
		toggleFavoriteButton(favoriteButton, channel.getIsFavorite());

		result = true;
		return result;
	}

	/**
	 * Takes care of adjusting the style of the favorite button depending on whether the channel is in the favorites.
	 * @param favoriteButton The favorite button to style.
	 * @param isFavorite Whether the channel is in the favorites.
	 */
	public void toggleFavoriteButton(final CustomIconCheckedButton favoriteButton, final boolean isFavorite) {

		// Both branches set the same icon, so only the checked state tells a favorite channel
		// apart.
		if (isFavorite) {
			favoriteButton.setChecked();
			favoriteButton.setIcon(mContext.getString(R.string.icon_ic_favorites_f));
		} else {
			favoriteButton.setUnchecked();
			favoriteButton.setIcon(mContext.getString(R.string.icon_ic_favorites_f));
		}
	}


	/**
	 * The watchlist button always starts unchecked here; under University UX it returns false and
	 * keeps whatever state the button already had.
	 */
	public boolean initWatchlistButton(final CustomIconCheckedButton watchlistButton, final Delivery vodDelivery) {
		boolean result = false;

		if (watchlistButton != null && vodDelivery != null) {
			if (!UniversityUtil.useUniversityUX()) {
				watchlistButton.setIcon(mContext.getResources().getString(R.string.icon_ic_pin_f));
				watchlistButton.setText(mContext.getResources().getString(R.string.ml_watchlist));
				watchlistButton.setUnchecked();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Needs at least one set-top box and at least one recordable delivery, as judged by
	 * Utils.isEmpty; otherwise it returns false without changing the button.
	 */
	public boolean initRecordButton(final CustomIconCheckedButton recordButton, final List<Device> setTopBoxes, final List<Delivery> recordableDeliveries) {
		boolean result = false;
		if (recordButton != null && !Utils.isEmpty(setTopBoxes) && !Utils.isEmpty(recordableDeliveries)) {

			if (!UniversityUtil.useUniversityUX()) {
				recordButton.setText(mContext.getResources().getString(R.string.record_button_label));
				recordButton.setIcon(mContext.getResources().getString(R.string.icon_ic_record_f));
				recordButton.setUnchecked();
				result = true;
			}
		}
		return result;
	}

	public boolean initRecordAllSeriesButton(final CustomIconCheckedButton recordButton, final List<Device> setTopBoxes, final List<Delivery> recordableDeliveries) {
		boolean result = false;
		// The delivery list must be non-null here and non-empty further down, so an empty list
		// also returns false before any styling.
		if (recordButton != null && !Utils.isEmpty(setTopBoxes) && recordableDeliveries != null) {
			if (!UniversityUtil.useUniversityUX()) {
				if (recordableDeliveries.size() > 0) {
					recordButton.setText(mContext.getResources().getString(R.string.record_series_label));
					recordButton.setIcon(mContext.getResources().getString(R.string.icon_ic_record_series_f));
					recordButton.setUnchecked();
					result = true;
				}
			}
		}
		return result;
	}

	public boolean initSendToTVButtonTitles(final CustomIconCheckedButton sendToTVButton, final List<Device> setTopBoxes, final List<Delivery> deliveries) {
		boolean result = false;
		if (sendToTVButton != null && !Utils.isEmpty(setTopBoxes) && !Utils.isEmpty(deliveries)) {

			if (!UniversityUtil.useUniversityUX()) {
				// When no box can play any delivery, the button is made INVISIBLE and still takes
				// its space in the layout, while the series variant below uses GONE.
				if (StbUtil.atLeastOneStbCanPlayOneDelivery(setTopBoxes, deliveries)) {
					sendToTVButton.setText(mContext.getResources().getString(R.string.sendtv_button_label));
					sendToTVButton.setIcon(mContext.getResources().getString(R.string.icon_ic_tv_send));
					sendToTVButton.setUnchecked();
					result = true;
				}
				else {
					sendToTVButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		return result;
	}

	public boolean initSendToTVButtonSeries(final CustomIconCheckedButton sendButton, final List<Device> setTopBoxes, final List<Delivery> deliveries) {
		boolean result = false;
		if (sendButton != null && !Utils.isEmpty(setTopBoxes) && !Utils.isEmpty(deliveries)) {

			if (!UniversityUtil.useUniversityUX()) {
				if (StbUtil.atLeastOneStbCanPlayOneDelivery(setTopBoxes, deliveries)) {
					sendButton.setText(mContext.getResources().getString(R.string.sendtv_button_label));
					sendButton.setIcon(mContext.getResources().getString(R.string.icon_ic_tv_send));
					sendButton.setUnchecked();
					result = true;
				}
				else {
					// GONE takes the series send button out of the layout entirely, so it leaves
					// no gap.
					sendButton.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	public boolean initDownloadButton(final CustomIconCheckedButton downloadButton, final Title title) {
		boolean result = false;

		if (downloadButton == null || title == null || UniversityUtil.useUniversityUX()) {
			return result;
		}

		// The downloaded and incomplete lookups receive this list before it is checked for null or
		// empty.
		List<Delivery> downloadableDeliveries = DeliveryUtil.getDownloadableDeliveries(title);
		Delivery downloadedDelivery = DeliveryUtil.getDownloadedDelivery(downloadableDeliveries);
		Delivery incompleteDelivery = DeliveryUtil.getIncompleteDownloadedDelivery(downloadableDeliveries);

		if (downloadableDeliveries == null || downloadableDeliveries.isEmpty()) {
			return result;
		}

		downloadButton.setText(mContext.getString(R.string.download_button_label));
		downloadButton.setIcon(mContext.getString(R.string.icon_ic_download_f));

		// A fully downloaded delivery takes precedence: if both a downloaded and an incomplete
		// delivery exist, the button shows checked rather than progress.
		if(downloadedDelivery != null) {
			downloadButton.setChecked();
		}
		else if(incompleteDelivery != null){
			downloadButton.setProgress();
		}
		else {
			downloadButton.setUnchecked();
		}

		result = true;
		return result;
	}

	/**
	 * This overload only checks for nulls, while the ImageView overload below adds delivery rules;
	 * Java picks the overload from the argument's static type.
	 */
	public boolean initPlayButton(final View playButton, final Delivery delivery) {
		boolean result = false;

		if (playButton == null || delivery == null) {
			return result;
		}
		playButton.setVisibility(View.VISIBLE);
		result = true;

		return result;
	}

	public boolean initPlayButton(final ImageView playButton, final Delivery delivery) {
		boolean result = false;

		if (playButton == null || delivery == null) {
			return result;
		}

		// Shows the button unless the delivery is VOD under University login, or is linear and not
		// currently playing. For example, a linear delivery that is not playing returns false, and
		// the button's visibility is left as it was rather than hidden.
		if ((!delivery.getIsVOD() || !UniversityUtil.useUniversityLogin()) && (!delivery.getIsLinear() || (delivery.getIsLinear() && delivery.getIsPlaying()))) {
			playButton.setVisibility(View.VISIBLE);
			result = true;
		}

		return result;
	}

	public boolean initReminderButtonNetwork(final CustomIconCheckedButton reminderButton, final Title title, final Delivery delivery) {
		boolean result = false;

		if (reminderButton == null || title == null || delivery == null) {
			return result;
		}

		reminderButton.setVisibility(View.VISIBLE);
		reminderButton.setText(mContext.getString(R.string.reminder_button_label));
		reminderButton.setIcon(mContext.getString(R.string.icon_ic_reminder));

		// One operation instance decides the initial checked state and is then captured by the
		// listener, so every click runs that same instance.
		final ReminderOperation reminderOperation = new ReminderOperation(mContext, title, delivery);

		if(reminderOperation.hasReminder()) {
			reminderButton.setChecked();
		}
		else {
			reminderButton.setUnchecked();
		}

		reminderButton.setOnClickListener(new View.OnClickListener() { // Assign to Button

			public void onClick(View v) {
				// The reminder action runs before the REMIND_ME analytics event is posted with the
				// Source.AssetDetail source.
				reminderOperation.run();
				AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.REMIND_ME)
						.withAppActionData()
						.withSearchSelectedData()
						.post();
			}
		});
		result = true;

		return result;
	}

	public boolean initReminderButtonTitle(final CustomIconCheckedButton reminderButton, final Title title, final List<Delivery> deliveries) {
		boolean result = false;

		if (reminderButton == null || title == null || Utils.isEmpty(deliveries)) {
			return result;
		}

		reminderButton.setVisibility(View.VISIBLE);
		reminderButton.setText(mContext.getString(R.string.reminder_button_label));
		reminderButton.setIcon(mContext.getString(R.string.icon_ic_reminder));
		reminderButton.setContentDescription(mContext.getString(R.string.accessibility_reminder_button));
		
		// Unlike the network variant, this one builds the operation from the whole delivery list,
		// which must not be empty.
		final ReminderOperation reminderOperation = new ReminderOperation(mContext, title, deliveries);

		if(reminderOperation.hasReminder()) {
			reminderButton.setChecked();
		}
		else {
			reminderButton.setUnchecked();
		}

		reminderButton.setOnClickListener(new View.OnClickListener() { // Assign to Button

			public void onClick(View v) {
				// Gives the operation the button before each run; the network variant never does
				// this.
				reminderOperation.setAccessibilityButton(reminderButton);
				reminderOperation.run();
				AnalyticsEvent.newEvent(Source.AssetDetail).withName(EventName.REMIND_ME)
						.withSearchSelectedData()
						.withAppActionData()
						.post();
			}
		});

		result = true;

		return result;
	}

    /**
     * upgradeButton is dereferenced on every path, including the hiding path, so callers must pass
     * a non-null button.
     */
    public boolean initUpgradeButton(final CustomIconCheckedButton upgradeButton, final Title title){
        boolean result =  false;

        // A null title or an entitled title hides the button with GONE and returns false.
        if (title == null || DeliveryUtil.hasEntitlement(title)){
            upgradeButton.setVisibility(View.GONE);
            return result;
        }

        upgradeButton.setVisibility(View.VISIBLE);
        upgradeButton.setText(mContext.getResources().getString(R.string.upgrade_button));

        upgradeButton.setUnchecked();
        // The upgrade button has no icon and is styled with its own text color and background,
        // unlike the icon buttons above.
        upgradeButton.removeIcon();

        upgradeButton.setTextColor(mContext.getResources().getColor(R.color.light_blue2));
        upgradeButton.setBackgroundColor(mContext.getResources().getColor(R.color.dark_blue2));
        upgradeButton.setBackgroundResource(R.drawable.spectrum_button_secondary_dark_bg_selector);

        upgradeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The click only posts an UpgradeEvent; whatever subscribes to it on the default
                // EventBus handles the upgrade flow.
                EventBus.getDefault().post(new UpgradeEvent());
            }
        });

        result = true;
        return result;
    }

	public List<LinearLayout> createButtonRows(final List<WeightedButton> weightedButtonList){

		List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

		// Resource dimensions are floats in pixels and are truncated by the int cast.
		int buttonWidth = (int)mContext.getResources().getDimension(R.dimen.asset_details_action_button_width);
		int buttonHeight = (int)mContext.getResources().getDimension(R.dimen.asset_details_action_button_height);

		// These two parameter objects are shared by every row and every button rather than created
		// for each one.
		LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

		if (weightedButtonList.size() > 0){
			// Buttons are laid out two per row; an odd last button gets its own row
			for (int i = 0; i < weightedButtonList.size(); i += 2){
				LinearLayout baseLinearLayout = new LinearLayout(mContext);
				baseLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				baseLinearLayout.setLayoutParams(baseLayoutParams);

				// Example with five buttons: i takes 0, 2 and 4, giving rows [0,1], [2,3] and [4];
				// at i = 4 = size - 1 the last button sits alone in a centered row.
				if (i == weightedButtonList.size() - 1){
					baseLinearLayout.setGravity(Gravity.CENTER);
					View viewOne = weightedButtonList.get(i).getButton();
					viewOne.setLayoutParams(buttonParams);
					baseLinearLayout.addView(viewOne);
				}
				else{
					View viewOne = weightedButtonList.get(i).getButton();
					View viewTwo = weightedButtonList.get(i+1).getButton();
					baseLinearLayout.setGravity(Gravity.CENTER);
					viewOne.setLayoutParams(buttonParams);
					viewTwo.setLayoutParams(buttonParams);
					baseLinearLayout.addView(viewOne);
					baseLinearLayout.addView(viewTwo);
				}
				layoutList.add(baseLinearLayout);
			}
		}
		else{
			// With no buttons, this returns Collections.emptyList(), which rejects add calls,
			// while the non-empty path returns a modifiable ArrayList; a null input list throws at
			// the size() call above.
			layoutList = Collections.emptyList();
		}

		return layoutList;
	}
}
