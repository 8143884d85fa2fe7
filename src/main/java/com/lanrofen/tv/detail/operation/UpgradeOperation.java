package com.lanrofen.tv.detail.operation;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrofen.core.model.Device;
import com.lanrofen.core.util.Utils;
import com.lanrofen.tv.event.UpgradeOperationEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Posts one of four upgrade modal events. The choice depends on whether set top boxes exist and on
 * screen size.
 */
public class UpgradeOperation extends BaseOperation {
	/** {@link String} containing LOG_TAG value. */
	private String LOG_TAG = UpgradeOperation.class.getSimpleName();

	/** {@link Context}. */
	private Context mContext;
	/** {@link List} of {@link Device}s. */
	private List<Device> mSTBList;

	/**
	 * Creates a new {@link UpgradeOperation}.
	 */
	public UpgradeOperation(Context context, List<Device> stbList) {
		mContext = context;
		mSTBList = stbList;
	}

	/**
	 * Requests the set top box upgrade modal for phone.
	 */
	private void displaySTBPhoneUpgradeModal() {
		EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.STB_PHONE_MODAL, mSTBList));
	}

	/**
	 * Requests the set top box upgrade modal for tablet.
	 */
	private void displaySTBTabletUpgradeModal() {
		EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.STB_TABLET_MODAL, mSTBList));
	}

	/**
	 * Requests the upgrade modal for phone.
	 */
	private void displayPhoneUpgradeModal() {
		EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.PHONE_MODAL));
	}

	/**
	 * Requests the upgrade modal for tablet.
	 */
	private void displayTabletUpgradeModal() {
		EventBus.getDefault().post(new UpgradeOperationEvent(UpgradeOperationEvent.Action.TABLET_MODAL));
	}

	/**
	 * Checks is the current screen size is a tablet or phone.
	 * 
	 * @return Boolean indicators if the device uses the tablet layout.
	 */
	private boolean isTablet() {
		// The mask keeps only the screen size bits. LARGE and XLARGE count as tablet; SMALL and
		// NORMAL count as phone.
		return ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * Checks if the {@link #mSTBList} is not null and not empty.
	 * 
	 * @return Indicator if the {@link #mSTBList} is valid.
	 */
	private boolean hasSTB() {
		return !Utils.isEmpty(mSTBList);
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		// Needs no selection, so run() always executes.
		execute();
	}

	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// Decide which layout (phone vs tablet) modal to use and display upgrade modal
		if (hasSTB()) {
			// Only the set top box variants pass mSTBList with the event.
			if (isTablet()) {
				// Show the upgrade tablet stb modal
				displaySTBTabletUpgradeModal();
			} else {
				// Show the upgrade phone stb modal
				displaySTBPhoneUpgradeModal();
			}
		} else {
			if (isTablet()) {
				// Show the upgrade tablet modal
				displayTabletUpgradeModal();
			} else {
				// Show the upgrade phone modal
				displayPhoneUpgradeModal();
			}
		}
	}

}
