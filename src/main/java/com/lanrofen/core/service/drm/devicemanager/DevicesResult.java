/*
 * Holds the base status plus a device list from a devices lookup. The requests shown set the list
 * only on SUCCESS, so after a failure it stays null.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.service.BaseResult;

import java.util.List;

public class DevicesResult extends BaseResult {

  private List<DrmDevice> mDeviceList;

  public List<DrmDevice> getDeviceList() {
    return mDeviceList;
  }

  public void setDeviceList(List<DrmDevice> deviceList) {
    mDeviceList = deviceList;
  }

	public DevicesResult(){
		super();
	}

	public DevicesResult(int statusCode){
    super(statusCode);
  }

}
