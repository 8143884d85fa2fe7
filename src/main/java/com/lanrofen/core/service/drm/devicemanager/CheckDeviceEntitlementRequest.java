/*
 * Asks the server whether a device holds one entitlement, using a GET to
 * ".../<deviceId>/entitlement/<entitlement>". Both constructors build the path and pass the static
 * Retrofit service through init. execute runs the call through CheckDeviceEntitlementParser, which
 * pulls a boolean "result" field from the response. Only when the status is SUCCESS does it copy
 * that boolean into a CheckEntitlementResult.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class CheckDeviceEntitlementRequest extends BaseRequest {

  private static final String LOG_TAG = CheckDeviceEntitlementRequest.class.getSimpleName();

  private static final String APPENDED_ENTITLEMENT_SERVICE_PATH = "/%s/entitlement/%s";

  private static Service sService;

  /**
   * The entitlement's toString() text is used as the last path segment and is URL-encoded like the
   * device id, so a null entitlement throws here.
   */
  private static String createFullServicePath(String baseServicePath, String deviceId,
      Entitlement entitlement) {
    return baseServicePath + String
        .format(APPENDED_ENTITLEMENT_SERVICE_PATH, urlEncode(deviceId), urlEncode(entitlement.toString()));
  }

  /**
   * Use this constructor to perform a check device entitlement request using a fully constructed url
   */
  public CheckDeviceEntitlementRequest(String fullUrl, String deviceId, Entitlement e)
  {
    // The base path is empty, so the two appended segments go as a separate service path to the
    // two-argument super constructor instead of being joined to fullUrl.
    super(fullUrl, createFullServicePath("", deviceId, e));
    sService = init(sService, Service.class);
  }

  /**
   * Use this constructor to perform a check device entitlement request with a separate base
   * service url and service path
   */
  public CheckDeviceEntitlementRequest(String baseServiceUrl, String path, String deviceId, Entitlement e) 
  {
    super(baseServiceUrl, createFullServicePath(path, deviceId, e));
    sService = init(sService, Service.class);
  }

  public CheckEntitlementResult execute() {
    CheckEntitlementResult result = new CheckEntitlementResult();
    CheckDeviceEntitlementParser parser = new CheckDeviceEntitlementParser();
    Call<ResponseBody> request = sService.get(mUrl);
    execute(request, parser, result);
    // On any other status isEntitled stays at its default of false, so callers must check the
    // status before trusting it.
    if(result.getStatus() == BaseResult.SUCCESS) {
      result.setEntitled(parser.getResult());
    }
    return result;
  }

  interface Service {
    @GET
    Call<ResponseBody> get(@Url String url);
  }

  /**
   * The top-level "result" field is read as a boolean. preprocess resets it to false, so a
   * response without that field reports not entitled.
   */
  public static class CheckDeviceEntitlementParser extends BaseParser {
    private static final String RESULT = "result";

    private boolean mIsEntitled;

    public boolean getResult() {
      return mIsEntitled;
    }

    @Override
    public void preprocess() {
      super.preprocess();
      mIsEntitled = false;
    }

    @Override
    protected boolean handleFieldParsing(String field, JsonReader reader)
        throws IOException {

      boolean handled = true;

      // Fields the base parser handles count as handled. Only the rest reach the switch, and any
      // name other than "result" returns false.
      if (!super.handleFieldParsing(field, reader)) {
        switch (field) {
          case RESULT:
            mIsEntitled = parseBoolean(field, reader);
            break;
          default:
            handled = false;
            break;
        }
      }

      return handled;
    }
  }
}
