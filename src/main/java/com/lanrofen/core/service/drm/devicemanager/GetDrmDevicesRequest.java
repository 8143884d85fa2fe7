package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.parser.GetDrmDevicesParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GetDrmDevicesRequest extends BaseRequest {

  private static final String LOG_TAG = GetDrmDevicesRequest.class.getSimpleName();

  private static final String APPENDED_ACCOUNT_SERVICE_PATH = "/account/%s";

  private static BaseRequest.Service sService;

  /**
   * Appends "/account/<acctNumber>" to the base path. For example, base "/devices" and account
   * "123" give "/devices/account/123".
   */
  private static String createFullServicePath(String baseServicePath, String acctNumber) {
    return baseServicePath + String.format(APPENDED_ACCOUNT_SERVICE_PATH, urlEncode(acctNumber));
  }

  /**
   * Use this constructor to perform a get devices request using a fully constructed url
   */
  public GetDrmDevicesRequest(String fullUrl, String acctNumber) {
    // fullUrl is used as the prefix of the built path.
    super(createFullServicePath(fullUrl, acctNumber));
  }

  /**
   * Use this constructor to perform a get devices request with a separate base service url and
   * service path
   */
  public GetDrmDevicesRequest(String baseServiceUrl, String path, String acctNumber) {
    super(baseServiceUrl, createFullServicePath(path, acctNumber));
  }

  public DevicesResult execute() {
    DevicesResult result = new DevicesResult();
    GetDrmDevicesParser parser = new GetDrmDevicesParser();

    // Uses the shared generic BaseRequest.Service GET, which is initialised once and reused.
    sService = init(sService, BaseRequest.Service.class);

    Call<ResponseBody> request = sService.get(mUrl);
    execute(request, parser, result);

    // The list is set only on status 0, otherwise it remains null.
    if(result.getStatus() == BaseResult.SUCCESS) {
      result.setDeviceList(parser.getDrmDeviceList());
    }

    return result;
  }

}
