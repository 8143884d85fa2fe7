/*
 * Holds the outcome of an entitlement check: the base status plus a flag that defaults to false,
 * which CheckDeviceEntitlementRequest sets only after a successful call.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.service.BaseResult;

public class CheckEntitlementResult extends BaseResult {

  private boolean mEntitled;

  public boolean isEntitled() {
    return mEntitled;
  }

  public void setEntitled(boolean e) {
    mEntitled = e;
  }

  public CheckEntitlementResult() {
    super();
  }
  public CheckEntitlementResult(int statusCode) {
    super(statusCode);
  }

}
