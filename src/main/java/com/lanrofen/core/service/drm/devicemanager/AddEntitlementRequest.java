/*
 * Sends a PUT that adds a device's entitlements to the server. The constructors add the
 * URL-encoded device id to the path, and the wrapper classes capture the device's id and
 * entitlement list at construction time. execute turns that wrapper into JSON with
 * DrmDeviceGsonHelper and runs the call through BaseRequest.execute with a plain BaseParser. The
 * Retrofit service sits in a static field shared by all instances, and execute reassigns it from
 * init before each call.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public class AddEntitlementRequest extends BaseRequest {

  private static final String APPENDED_ENTITLEMENT_SERVICE_PATH = "/%s/entitlements";

  private static Service sService;

  private RootJsonWrapper mDeviceWrapper;

  /**
   * Appends "/<deviceId>/entitlements" to the base path with the id URL-encoded, so a base of
   * "/devices" and id "d1" give "/devices/d1/entitlements".
   */
  private static String createFullServicePath(String baseServicePath, String deviceId) {
    return baseServicePath + String.format(APPENDED_ENTITLEMENT_SERVICE_PATH, urlEncode(deviceId));
  }

  /**
   * Use this constructor to perform an add entitlement request using a fully constructed url
   */
  public AddEntitlementRequest(String fullUrl, DrmDevice device) {
    // The device id is read here, so a null device throws before any request exists.
    super(createFullServicePath(fullUrl, device.getDeviceId()));
    mDeviceWrapper = new RootJsonWrapper(device);
  }

  /**
   * Use this constructor to perform an add entitlement request with a separate base service url
   * and service path
   */
  public AddEntitlementRequest(String baseServiceUrl, String path, DrmDevice device) {
    super(baseServiceUrl, createFullServicePath(path, device.getDeviceId()));
    mDeviceWrapper = new RootJsonWrapper(device);
  }

  public BaseResult execute() {
    sService = init(sService, Service.class);

    BaseResult result = new BaseResult();
    BaseParser parser = new BaseParser();

    Gson deviceGson = DrmDeviceGsonHelper.create();
    // The helper's Gson writes each Entitlement as {"deviceEntName": ...}, so the body takes the
    // shape {"entitlement":{"deviceEntitlements":[...],"deviceId":...}}.
    JsonObject jsonBody = deviceGson.toJsonTree(mDeviceWrapper).getAsJsonObject();
    Call<ResponseBody> request = sService.add(mUrl, jsonBody);
    execute(request, parser, result);

    return result;
  }

  public interface Service {
    @PUT
    Call<ResponseBody> add(@Url String url, @Body JsonObject body);
  }

  /**
   * The device id and entitlement list are read from the device once, in the constructor, not when
   * execute runs.
   */
  public class RootJsonWrapper {
    @SerializedName("entitlement") private SubJsonWrapper entitlement;
    public RootJsonWrapper(DrmDevice d) {
      entitlement = new SubJsonWrapper(d);
    }
  }
  public class SubJsonWrapper {
    @SerializedName("deviceEntitlements") private List<Entitlement> deviceEntitlements;
    @SerializedName("deviceId") private String deviceId;
    public SubJsonWrapper(DrmDevice d) {
      deviceEntitlements = d.getEntitlements();
      deviceId = d.getDeviceId();
    }
  }


}
