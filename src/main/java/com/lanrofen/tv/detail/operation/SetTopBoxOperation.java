package com.lanrofen.tv.detail.operation;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.detail.controller.StbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for {@link BaseOperation}s that require a {@link Delivery} and {@link Device}.
 */
public abstract class SetTopBoxOperation extends BaseOperation {

	/** Maps each compatible {@link Device} to a list of their associated {@link Delivery}s. */
	protected Map<Device, List<Delivery>> mCompatibleDeliveries = new HashMap<Device, List<Delivery>>();

	/**
	 * Creates a new {@link SetTopBoxOperation} with no compatible {@link Device}s.
	 */
	public SetTopBoxOperation() {}

	/**
	 * Creates a new {@link SetTopBoxOperation}. This will construct a new
	 * {@link Map} of {@link Device}s to their associated {@link Delivery}s.
	 * 
	 * @param setTopBoxes {@link List} of {@link Device}s.
	 * @param deliveries {@link List} of {@link Delivery}s.
	 */
	public SetTopBoxOperation(List<Device> setTopBoxes, List<Delivery> deliveries) {
		// Check for valid lists of deliveries
		if (!Utils.isEmpty(setTopBoxes) && !Utils.isEmpty(deliveries)) {
			// Check each set top box against each delivery
			for (Device setTopBox : setTopBoxes) {
				// Only compatible pairs are added, so a set top box with no compatible delivery
				// never becomes a key.
				for (Delivery delivery : deliveries) {
					if (StbUtil.areCompatible(setTopBox, delivery)) {
						addCompatibility(setTopBox, delivery);
					}
				}
			}
			// Keep all incoming deliveries; they are used by getDeliveryList
			// until a set top box has been chosen.
			mDeliveryList = deliveries;

			// If there is only one set top box, we can set it automatically
			if (mCompatibleDeliveries.keySet().size() == 1) {
				mDevice = mCompatibleDeliveries.keySet().iterator().next();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<Device> getDeviceList() {
		// Returns a new list on each call. Its order follows HashMap iteration, not the input
		// order.
		return new ArrayList<Device>(mCompatibleDeliveries.keySet());
	}

	/** {@inheritDoc} */
	@Override
	public List<Delivery> getDeliveryList() {
		// Until a device is chosen, returns all incoming deliveries, or null if either input list
		// was empty. Afterwards, returns a copy of that device's compatible deliveries.
		return mDevice == null ? mDeliveryList : new ArrayList<Delivery>(mCompatibleDeliveries.get(mDevice));
	}
	
	/** {@inheritDoc} */
	@Override
	public Map<Device, List<Delivery>> getDeliveryMap() {
		// Returns the live map, not a copy.
		return mCompatibleDeliveries;
	}

	private void addCompatibility(Device setTopBox, Delivery delivery) {
		if (!mCompatibleDeliveries.containsKey(setTopBox)) {
			mCompatibleDeliveries.put(setTopBox, new ArrayList<Delivery>());
		}
		mCompatibleDeliveries.get(setTopBox).add(delivery);
	}

}
