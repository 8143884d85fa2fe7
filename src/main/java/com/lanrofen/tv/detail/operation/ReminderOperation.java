package com.lanrofen.tv.detail.operation;

import android.app.Activity;
import android.content.Context;

import com.lanrofen.common.model.Reminder;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Title;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.R;
import com.lanrofen.tv.ReminderReceiver;
import com.lanrofen.tv.analytics.definitions.EventName;
import com.lanrofen.tv.analytics.event.AnalyticsEvent;
import com.lanrofen.tv.detail.adapter.ReminderDelivery;
import com.lanrofen.tv.detail.adapter.ReminderDeliveryAdapter;
import com.lanrofen.tv.event.ReminderOperationEvent;
import com.lanrofen.tv.modals.core.Modal;
import com.lanrofen.tv.modals.core.ModalConfig;
import com.lanrofen.tv.view.CustomIconCheckedButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles a reminder for a single delivery, or shows a modal listing several deliveries.
 */
public class ReminderOperation extends BaseOperation {
	/** {@link String} containing LOG_TAG value. */
	private String LOG_TAG = this.getClass().getSimpleName();

	/** {@link Context}. */
	private Context mContext;
	/** {@link Title}. */
	private Title mTitle;
	/** {@link Delivery}, can be null if mDeliveries != null. */
	private Delivery mDelivery;
	/** List of {@link Delivery}, can be null if  mDelivery != null. */
	private List<Delivery> mDeliveries;
	/** {@link Reminder} or null if one hasn't been set. */
	private Reminder mReminder;
	/** Reminder button from which this operation was initiated. */
	private CustomIconCheckedButton mReminderButton;

	/**
	 * Creates a new {@link ReminderOperation}.
	 *
	 * @param context {@link Context}.
	 * @param title {@link Title}.
	 * @param deliveries List of {@link Delivery}.
	 */
	public ReminderOperation(Context context, Title title, List<Delivery> deliveries) {
		mContext = context;
		mTitle = title;
		mDeliveries = deliveries;
	}

	/**
	 * Creates a new {@link ReminderOperation}.
	 * 
	 * @param context {@link Context}.
	 * @param title {@link Title}.
	 * @param delivery {@link Delivery}.
	 */
	public ReminderOperation(Context context, Title title, Delivery delivery) {
		mContext = context;
		mTitle = title;
		mDelivery = delivery;
	}

	/**
	 * Indicates if the {@link #mDelivery}, or any of {@link #mDeliveries}, has a {@link Reminder}.
	 * 
	 * @return Indicator if a {@link Reminder} exists.
	 */
	public boolean hasReminder() {
		// Also caches the found reminder in mReminder, which execute() uses to choose between
		// adding and removing. Without a prior call, mReminder stays null and execute() adds.
		if(mDelivery != null){
			mReminder = ReminderReceiver.findReminderForDelivery(ReminderReceiver.loadReminderList(mContext), mDelivery);
			return mReminder != null;
		} else {
			if( mDeliveries!= null ){
				// Stops at the first delivery that has a reminder. If none has one, mReminder ends
				// as null. The reminder list is reloaded for each delivery.
				for(int x = 0; x < mDeliveries.size(); x++){
					Delivery delivery = mDeliveries.get(x);
					mReminder = ReminderReceiver.findReminderForDelivery(ReminderReceiver.loadReminderList(mContext), delivery);
					if(mReminder != null){
						return true;
					}
				}
			}
			return false;
		}


	}

	public void addReminder() {
		mReminder = ReminderReceiver.addReminder(mContext, mDelivery, mDelivery.getChannel());
	}
	
	public void removeReminder() {
		ReminderReceiver.removeReminder(mContext, mReminder);
		mReminder = null;
	}

	/**
	 * Sets the instance of the {@link CustomIconCheckedButton} reminder button in which 
	 * this operation was initiated from, used for the AccessibilityDismiss only.
	 *
	 * @param checkedButton {@link CustomIconCheckedButton}.
	 */
	public void setAccessibilityButton(CustomIconCheckedButton checkedButton) {
		mReminderButton = checkedButton;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		// The constructors set only one of mDelivery and mDeliveries. With neither set, nothing
		// runs.
		if(mDelivery != null || mDeliveries != null){
			execute();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void execute() {
		if(mDelivery != null){
			if (mReminder == null) {
				addReminder();
			} else {
				removeReminder();
			}
			// Posted after both an add and a remove.
			EventBus.getDefault().post(new ReminderOperationEvent());
		} else{
			// A null or empty list shows no modal.
			if(!Utils.isEmpty(mDeliveries)) {
				Modal modal = Modal.newInstance(ModalConfig.create()
						.title(mContext.getString(R.string.listings_future))
						.withList()
						.button(R.string.done));

				List<ReminderDelivery> reminderDeliveryList = new ArrayList<ReminderDelivery>(mDeliveries.size());
				// Loaded once for the whole list. Each delivery gets the title before lookup, so
				// the adapter rows carry it.
				List<Reminder> reminders = ReminderReceiver.loadReminderList(mContext);
				for (Delivery delivery : mDeliveries) {
					delivery.setTitle(mTitle);
					Reminder reminder = ReminderReceiver.findReminderForDelivery(reminders, delivery);
					reminderDeliveryList.add(new ReminderDelivery(delivery, reminder));
				}

				ReminderDeliveryAdapter adapter = new ReminderDeliveryAdapter(mContext, reminderDeliveryList);
				modal.setAdapter(adapter);
				// mContext must be an Activity here, otherwise the cast throws ClassCastException.
				modal.show(((Activity)mContext).getFragmentManager(), "modalTag");
				modal.addAccessibilityDismissListener(mReminderButton);

				AnalyticsEvent.newEvent(EventName.FUTURE_LISTINGS_MODAL.tag())
						.withName(EventName.MODEL_VIEW)
						.post();
			}
		}
	}

}
