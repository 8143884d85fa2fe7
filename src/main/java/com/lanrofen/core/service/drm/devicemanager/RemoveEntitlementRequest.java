/*
 * Removes one entitlement from a device with a DELETE to
 * "<base>/<deviceId>/entitlements/<entitlement>". execute gives a BaseParser an override map that
 * maps the not-available message to SUCCESS, so removing an entitlement that is already gone still
 * reports success. The Retrofit service is held in a static field and reassigned from init at the
 * start of each execute.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Url;

public class RemoveEntitlementRequest extends BaseRequest {

  /**
   * This string is an override-map key, so it must equal the message the parser looks up exactly.
   */
  private static final String ALREADY_REMOVED_MESSAGE = "Given entitlement not available";

  private static final String APPENDED_ENTITLEMENT_SERVICE_PATH = "/%s/entitlements/%s";

  private static Service sService;

  private static String createFullServicePath(String baseServicePath, String deviceId,
      Entitlement entitlement) {
    // For a base of "/devices", device id "d1" and an entitlement whose toString() is "E", the
    // result is "/devices/d1/entitlements/E", with each segment URL-encoded.
    return baseServicePath + String
        .format(APPENDED_ENTITLEMENT_SERVICE_PATH, urlEncode(deviceId), urlEncode(entitlement.toString()));
  }


  /**
   * Use this constructor to perform a remove entitlement request using a fully constructed url
   */
  public RemoveEntitlementRequest(String fullUrl, String deviceId, Entitlement entitlement) {
    // Both segments are joined directly to fullUrl and passed to the one-argument super
    // constructor, unlike CheckDeviceEntitlementRequest, which passes them as a separate path.
    super(createFullServicePath(fullUrl, deviceId, entitlement));
  }

  /**
   * Use this constructor to perform a remove entitlement request with a separate base service url
   * and service path
   */
  public RemoveEntitlementRequest(String baseServiceUrl, String path, String deviceId,
      Entitlement entitlement) {
    super(baseServiceUrl, createFullServicePath(path, deviceId, entitlement));
  }

  public BaseResult execute() {
    sService = init(sService, Service.class);
    BaseResult result = new BaseResult();
    BaseParser parser = new BaseParser();
    parser.setErrorMessageOverride(createOverridesList());
    Call<ResponseBody> request = sService.delete(mUrl);
    execute(request, parser, result);
    return result;
  }

  /**
   * Each execute builds a fresh map with one entry, which maps the not-available message to
   * SUCCESS.
   */
  private Map<String, Integer> createOverridesList() {
    Map<String, Integer> overrideList = new HashMap<>();
    overrideList.put(ALREADY_REMOVED_MESSAGE, BaseResult.SUCCESS);
    return overrideList;
  }

  interface Service {
    @DELETE
    Call<ResponseBody> delete(@Url String url);
  }
}
