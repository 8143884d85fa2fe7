/*
 * Pairs a delivery with a channel number and converts both to and from a JSONObject. serialize
 * writes the title beside the delivery, deserialize puts it back onto the delivery, and equality
 * comes only from the delivery id.
 */
package com.lanrofen.common.model;

import com.lanrofen.common.Log;
import com.lanrofen.common.model.parsers.DeliverySerializer;
import com.lanrofen.common.model.parsers.TitleSerializer;
import com.lanrofen.core.model.Delivery;

import org.json.JSONException;
import org.json.JSONObject;

public class Reminder {

	private static final String LOG_TAG = Reminder.class.getSimpleName();

	private static final String JSON_TITLE = "Title";
	private static final String JSON_DELIVERY = "Delivery";
	private static final String JSON_CHANNEL_NUMBER = "ChannelNumber";

	private Delivery mDelivery;
	private int mChannelNumber;

	public Delivery getDelivery() {
		return mDelivery;
	}

	public void setDelivery(Delivery delivery) {
		this.mDelivery = delivery;
	}

	public int getChannelNumber() {
		return mChannelNumber;
	}

	public void setChannelNumber(int channelNumber) {
		this.mChannelNumber = channelNumber;
	}

	public Reminder(Delivery delivery, int channelNumber) {
		mDelivery = delivery;
		mChannelNumber = channelNumber;
	}

	public Reminder(JSONObject reminder) {
		deserialize(reminder);
	}

	/**
	 * Serializes the reminder to JSON
	 * @return  A JSON representation of the reminder
	 */
	public JSONObject serialize() {
		// Requires a non-null delivery, because its title is read first; a JSONException is only
		// logged, and the partly filled object is still returned.
		JSONObject reminder = new JSONObject();

		JSONObject title = TitleSerializer.serialize(mDelivery.getTitle());
		JSONObject delivery = DeliverySerializer.serialize(mDelivery);

		try {
			reminder.put(JSON_TITLE, title);
			reminder.put(JSON_DELIVERY, delivery);
			reminder.put(JSON_CHANNEL_NUMBER, mChannelNumber);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Error serializing reminder");
		}

		return reminder;
	}

	/**
	 * Deserializes the reminder JSON
	 * @param json  The reminder JSON
	 */
	public void deserialize(JSONObject json) {
		try {
			// Fields are assigned in order, so a missing key keeps the earlier assignments:
			// without ChannelNumber the delivery is set but the channel keeps its old value, 0 for
			// a new instance.
			mDelivery = DeliverySerializer.deserialize(json.getJSONObject(JSON_DELIVERY));
			mDelivery.setTitle(TitleSerializer.deserialize(json.getJSONObject(JSON_TITLE)));

			mChannelNumber = json.getInt(JSON_CHANNEL_NUMBER);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Error deserializing reminder");
		}
	}

	@Override
	public boolean equals(Object o) {
		// Two reminders with the same delivery id are equal even if their channels differ, and
		// hashCode uses the same id, which keeps hash-based collections consistent.
		if (o instanceof Reminder) {
			return mDelivery.getDeliveryId().equals(((Reminder) o).mDelivery.getDeliveryId());
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return mDelivery.getDeliveryId().hashCode();
	}
}
