package com.lanrofen.tv.detail.operation;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;

import java.util.List;
import java.util.Map;

/**
 * Holds the selection state shared by all operations; each subclass decides in run() whether
 * enough has been selected to call execute().
 */
public abstract class BaseOperation {

	private static final String LOG_TAG = BaseOperation.class.getSimpleName();

	/** Selected {@link Device}. */
	protected Device mDevice;
	/** {@link List} of {@link Device}s. */
	protected List<Device> mDeviceList;
	/** Selected {@link Delivery}. */
	protected Delivery mDelivery;
	/** {@link List} of {@link Delivery}s. */
	protected List<Delivery> mDeliveryList;
	/** Name of the asset. */
	protected String mAssetName;


	/**
	 * Sets the selected {@link Delivery} and re-runs the operation. It is assumed
	 * that {@link #setDevice(Device)} will be called in the case that more than one
	 * {@link Device} is compatible with the {@link Delivery}.
	 * 
	 * @param delivery {@link Delivery} to use during operation.
	 */
	public void setDelivery(Delivery delivery) {
		// Assigned before run() so the re-run sees the new selection. Setting the same delivery
		// again still re-runs the operation.
		mDelivery = delivery;
		run();
	}

	/**
	 * Gets the selected {@link Delivery}, or null if none has been set.
	 * 
	 * @return Selected {@link Delivery}.
	 */
	public Delivery getDelivery() {
		return mDelivery;
	}

	/**
	 * Gets a {@link List} of {@link Delivery}s. {@link Delivery}s will remain in the
	 * same order that they were set.
	 * 
	 * @return {@link List} of {@link Delivery}s.
	 */
	public List<Delivery> getDeliveryList() {
		return mDeliveryList;
	}

	/**
	 * Gets a mapping of compatible {@link Device}s and their associated
	 * {@link Delivery}s.
	 * 
	 * @return {@link Map} of {@link Device}s and their associated {@link Delivery}s.
	 */
	public Map<Device, List<Delivery>> getDeliveryMap() {
		// Returns null for operations without a device-to-delivery mapping; SetTopBoxOperation
		// overrides it.
		return null;
	}

	/**
	 * Sets the selected {@link Device} and re-runs the operation. It is assumed
	 * that {@link #setDelivery(Delivery)} will be called in the case that more than
	 * one {@link Delivery} is compatible with the {@link Device}.
	 * 
	 * @param device {@link Device} to use during operation.
	 */
	public void setDevice(Device device) {
		// Assigned before run() so the re-run sees the new device.
		mDevice = device;
		run();
	}

	/**
	 * Gets all the {@link Device}s.
	 *
	 * @return List of {@link Device}s.
	 */
	public List<Device> getDeviceList() {
		return mDeviceList;
	}

	/**
	 * Gets the name of the selected {@link Device}.
	 * 
	 * @return Name of the {@link Device}.
	 * @see {@link Device#getAlias()}
	 */
	public String getStbName() {
		// Returns null until a device has been selected.
		return (mDevice == null) ? null : mDevice.getAlias();
	}

	/**
	 * Sets the name of the asset.
	 *
	 * @param assetName name of the asset Title.
	 */
	public void setAssetName(String assetName) {
		mAssetName = assetName;
	}

	/**
	 * Gets the name of the asset Title.
	 * @return name of asset Title.
	 */
	public String getAssetName() {
		return mAssetName;
	}

	/**
	 * Main entry point for running operations. It is called again each time
	 * a {@link Device} or {@link Delivery} is set. Each operation should know
	 * what data it needs and run accordingly.
	 */
	public abstract void run();

	/**
	 * Performs the actual operation. This method is only run once all
	 * required data is available. It is assumed that implementations will
	 * handle callbacks and events as this is specific to the operation.
	 */
	protected abstract void execute();

}
