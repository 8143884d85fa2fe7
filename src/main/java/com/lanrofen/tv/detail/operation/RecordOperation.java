package com.lanrofen.tv.detail.operation;

import com.lanrofen.common.Log;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.tv.detail.task.SetTopBoxRecordAsyncTask;
import com.lanrofen.tv.event.OperationRequestEvent;
import com.lanrofen.tv.model.ChannelPair;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records one airing, or a series when recordSeries is true. SD/HD duplicate airings are removed
 * from each set top box's compatible deliveries.
 */
public class RecordOperation extends SetTopBoxOperation {

	private static final String LOG_TAG = RecordOperation.class.getSimpleName();
	private static boolean DEBUG = true;

	/** Indicates if recording should record series. */
	private boolean mRecordSeries = false;

	/**
	 * Creates a new {@link RecordOperation}.
	 * 
	 * @param recordSeries Indicator if a series should be recorded.
	 * @param setTopBoxes {@link List} of {@link Device}s.
	 * @param deliveries {@link List} of {@link Delivery}s.
	 * @param channelPairs SD/HD channel pairings keyed by channel id.
	 */
	public RecordOperation(boolean recordSeries, List<Device> setTopBoxes, List<Delivery> deliveries, Map<Integer,ChannelPair> channelPairs) {
		super(setTopBoxes, deliveries);
		mRecordSeries = recordSeries;

		if (DEBUG) {
			Log.d(LOG_TAG, "Record deliveries: " + (deliveries == null ? 0 : deliveries.size()));
			Log.d(LOG_TAG, "Pairings contains: " + (channelPairs == null ? 0 : channelPairs.size()));
		}

		// Putting an existing key only replaces its value, so this does not disturb iteration over
		// keySet.
		for (Device stb : mCompatibleDeliveries.keySet()) {
			List<Delivery> filteredDeliveries = filterSDHDPairings(mCompatibleDeliveries.get(stb), channelPairs);
			mCompatibleDeliveries.put(stb, filteredDeliveries);
		}
		// A series is recorded on the box and channel chosen in the record-all modal, even with one box.
		if (recordSeries) {
			mDevice = null;
		}
	}

	/**
	 * Collapses paired SD/HD airings into one entry keyed by start time and HD channel id.
	 * Example: SD channel 12 paired with HD 512, both starting at 1000, share key "1000|512". The
	 * HD delivery is kept whichever comes first. Unpaired deliveries come first in the result;
	 * paired ones follow in HashMap order.
	 */
	private List<Delivery> filterSDHDPairings(List<Delivery> notFiltered, Map<Integer,ChannelPair> channelPairs) {
		List<Delivery> filteredList = new ArrayList<Delivery>();
		Map<String, Delivery> pairedMap = new HashMap<String, Delivery>();
		for (Delivery delivery : notFiltered) {
			int deliveryChannelId = delivery.getChannelId();
			if (channelPairs != null && delivery.getStartDate() != null && channelPairs.containsKey(deliveryChannelId)) {
				int hdChannelId = channelPairs.get(deliveryChannelId).getHdChannelId();
				String key = getPairIndex(delivery.getStartDate().getTime(), hdChannelId);
				if (deliveryChannelId == hdChannelId) { // Add the HD
					pairedMap.put(key, delivery);
				} else if (!pairedMap.containsKey(key)) { // Re-add the SD to be filtered out by the HD later
					pairedMap.put(key, delivery);
				}
			} else { // Just shove it to the master list...has no pair.
				filteredList.add(delivery);
			}
		}
		filteredList.addAll(pairedMap.values());
		return filteredList;
	}

	private String getPairIndex(long start, int channelId) {
		return String.valueOf(start) + "|" + String.valueOf(channelId);
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		if (DEBUG) Log.d(LOG_TAG, "Checking on run");
		if (mRecordSeries) {
			// A series recording needs both a delivery and a set top box. With only one of them
			// set, nothing runs and no event is posted.
			if (mDelivery == null && mDevice == null) {
				EventBus.getDefault().post(new OperationRequestEvent(OperationRequestEvent.Action.SELECT_STB_CHANNEL));
			} else if (mDelivery != null && mDevice != null) {
				execute();
			}
		} else {
			if (mDevice == null) {
				if (DEBUG) Log.d(LOG_TAG, "Checking on device null");
				EventBus.getDefault().post(new OperationRequestEvent(OperationRequestEvent.Action.SELECT_STB_FOR_RECORD));
			} else if (mDelivery == null) {
				if (DEBUG) Log.d(LOG_TAG, "Checking on delivery null");
				EventBus.getDefault().post(new OperationRequestEvent(OperationRequestEvent.Action.SELECT_DELIVERY));
			} else {
				execute();
			}
		}
	}

	@Override
	protected void execute() {
		// A delivery without a start date is not recorded.
		if (mDelivery.getStartDate() != null) {
			if (DEBUG) Log.d(LOG_TAG, "Calling service request for record all(" + mRecordSeries + ")");
			new SetTopBoxRecordAsyncTask(mDevice.getMacAddress(),
					 					 mDelivery.getStartDate().getTime(),
					 					 mDelivery.getChannel().getLowestChannelNumber(),
					 					 mRecordSeries)
					 					 .execute();
		}
	}
}
