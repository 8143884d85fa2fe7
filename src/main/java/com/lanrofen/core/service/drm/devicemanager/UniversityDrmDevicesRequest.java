/*
 * Fetches the devices listed for a user name, using a GET to the full URL plus "/<userName>". The
 * response is parsed by GetDrmDevicesParser into a DevicesResult. The request uses the generic
 * BaseRequest.Service, kept in a static field and passed through init on each execute.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.parser.GetDrmDevicesParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UniversityDrmDevicesRequest extends BaseRequest {

  private static final String LOG_TAG = UniversityDrmDevicesRequest.class.getSimpleName();

  private static final String APPENDED_DEVICE_SERVICE_PATH = "/%s";

  private static BaseRequest.Service sService;

  /**
   * The user name is URL-encoded before it is appended, so a URL ending ".../devices" with user
   * name "u1" becomes ".../devices/u1".
   */
  private static String createFullServicePath(String baseServicePath, String userName) {
    return baseServicePath + String.format(APPENDED_DEVICE_SERVICE_PATH, urlEncode(userName));
  }

  /**
   * Use this constructor to perform a get devices request using a fully constructed url
   */
  public UniversityDrmDevicesRequest(String fullUrl, String userName) {
    super(createFullServicePath(fullUrl, userName));
  }


  public DevicesResult execute() {
    DevicesResult result = new DevicesResult();
    GetDrmDevicesParser parser = new GetDrmDevicesParser();

    sService = init(sService, BaseRequest.Service.class);

    Call<ResponseBody> request = sService.get(mUrl);
    execute(request, parser, result);

    // On any other status the device list stays null, so callers must check the status before
    // reading it.
    if(result.getStatus() == BaseResult.SUCCESS) {
      result.setDeviceList(parser.getDrmDeviceList());
    }

    return result;
  }

}
