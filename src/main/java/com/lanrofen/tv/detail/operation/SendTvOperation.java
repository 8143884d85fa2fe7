package com.lanrofen.tv.detail.operation;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.tv.detail.task.SetTopBoxTuneLinearAsyncTask;
import com.lanrofen.tv.detail.task.SetTopBoxTuneVODAsyncTask;
import com.lanrofen.tv.event.OperationRequestEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Tunes a set top box either to a delivery's content or to a bare channel number.
 */
public class SendTvOperation extends SetTopBoxOperation {

	private enum SendType {
		DELIVERY, CHANNEL;
	}

	private SendType mSendType;
	private int mChannelNumber;

	/**
     * Creates a new {@link SendTvOperation}.
	 * 
	 * @param setTopBoxes {@link List} of {@link Device}s.
	 * @param deliveries {@link List} of {@link Delivery}s.
	 */
	public SendTvOperation(List<Device> setTopBoxes, List<Delivery> deliveries) {
		super(setTopBoxes, deliveries);
		mSendType = SendType.DELIVERY;
	}

	/**
	 * Creates a new {@link SendTvOperation} that tunes to a channel number.
	 *
	 * @param setTopBoxes {@link List} of {@link Device}s.
	 * @param channelNumber Channel number for which to start watching.
	 */
	public SendTvOperation(List<Device> setTopBoxes, int channelNumber) {
		// The implicit no-arg super constructor leaves mCompatibleDeliveries empty, so the device
		// list is kept in mDeviceList instead.
		mSendType = SendType.CHANNEL;
		mChannelNumber = channelNumber;
		mDeviceList = setTopBoxes;
	}

	@Override
	public void run() {
		if (mDevice == null) {
			EventBus.getDefault().post(new OperationRequestEvent(OperationRequestEvent.Action.SELECT_STB_FOR_WATCH_ON_TV));
		} else {
			execute();
		}
	}

	@Override
	protected void execute() {
		switch(mSendType) {
			case DELIVERY:
				executeDelivery();
				break;
			case CHANNEL:
				executeChannel();
				break;
		}
	}

	/**
	 * Retrieves a {@link List} of {@link Device}s.
	 *
	 * @return A {@link List} of {@link Device}s.
     */
	@Override
	public List<Device> getDeviceList() {
		// Channel mode returns the stored list; delivery mode returns the compatible set top
		// boxes.
		return (mSendType == SendType.CHANNEL) ? mDeviceList : super.getDeviceList();
	}

	/**
	 * Tunes the selected {@link Device} to {@link #mChannelNumber}.
	 */
	private void executeChannel() {
		new SetTopBoxTuneLinearAsyncTask(mDevice.getMacAddress(), mChannelNumber).execute();
	}

	private void executeDelivery() {
		// Uses the first compatible delivery for the selected device. mDevice must be a key in
		// mCompatibleDeliveries.
		sendToTv(mCompatibleDeliveries.get(mDevice).iterator().next());
	}

	private void sendToTv(Delivery delivery) {
		// A delivery that is neither VOD nor linear sends nothing.
		if (delivery.getIsVOD()) {
			new SetTopBoxTuneVODAsyncTask(mDevice.getMacAddress(), delivery.getDeliveryId()).execute();
		} else if (delivery.getIsLinear()) {
			new SetTopBoxTuneLinearAsyncTask(mDevice.getMacAddress(), delivery.getChannel().getLowestChannelNumber()).execute();
		}
	}

}
