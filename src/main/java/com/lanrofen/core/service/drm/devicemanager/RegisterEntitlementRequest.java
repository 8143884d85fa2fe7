/*
 * Registers a device with a PUT. The body is the device wrapped under "device", and the "token"
 * query parameter carries the given JWT. execute builds the JSON with DrmDeviceGsonHelper, so any
 * entitlements inside the device come out as deviceEntName objects. It also gives the BaseParser
 * an override map that maps the already-registered message to SUCCESS, so a repeat registration is
 * reported to callers as success.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.parser.BaseParser;
import com.lanrofen.core.service.BaseRequest;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class RegisterEntitlementRequest extends BaseRequest {

  /**
   * This string is a key in the override map, so it must match the message the parser looks up
   * character for character.
   */
  private static final String ALREADY_REGISTERED_MESSAGE =
    "device is available with given deviceId";

  private static Service sService;

  /**
   * Use this constructor to perform a register entitlement request using a fully constructed url
   */
  public RegisterEntitlementRequest(String fullUrl) {
    super(fullUrl);
  }

  /**
   * Use this constructor to perform a register entitlement request with a separate base service
   * url and service path
   */
  public RegisterEntitlementRequest(String baseServiceUrl, String path) {
    super(baseServiceUrl, path);
  }

  /**
   * The token and device are supplied here rather than to the constructor, so one instance, with
   * its fixed URL, can be executed for several devices.
   */
  public BaseResult execute(String jwt, DrmDevice d) {
    BaseResult result = new BaseResult();
    BaseParser parser = new BaseParser();
    parser.setErrorMessageOverride(createOverridesList());

    Gson deviceGson = DrmDeviceGsonHelper.create();
    JsonObject jsonBody = deviceGson.toJsonTree(new DeviceWrapper(d)).getAsJsonObject();
    sService = init(sService, Service.class);
    Call<ResponseBody> request = sService.register(mUrl, jwt, jsonBody);
    execute(request, parser, result);

    return result;
  }

  private Map<String, Integer> createOverridesList() {
    Map<String, Integer> overrideList = new HashMap<>();
    overrideList.put(ALREADY_REGISTERED_MESSAGE, BaseResult.SUCCESS);
    return overrideList;
  }

  /**
   * Gson writes the device's own fields under "device" and applies the helper's serializer to any
   * Entitlement values it meets.
   */
  public static class DeviceWrapper {
    @SerializedName("device") protected DrmDevice device;

    public DeviceWrapper(DrmDevice d) {
      device = d;
    }
  }

  public interface Service {
    @PUT
    Call<ResponseBody> register(@Url String url, @Query(value = "token") String jwt,
      @Body JsonObject drmDevice);
  }
}
