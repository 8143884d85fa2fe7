/*
 * Builds a Gson that writes each Entitlement as an object with a single "deviceEntName" field
 * holding its toString() text. The add and register requests use it to build their JSON bodies.
 */
package com.lanrofen.core.service.drm.devicemanager;

import com.lanrofen.core.model.Entitlement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DrmDeviceGsonHelper {
  static public Gson create() {
    GsonBuilder builder = new GsonBuilder();
    // Every call makes a new builder and serializer. For example, an entitlement whose toString()
    // is "E" comes out as {"deviceEntName":"E"}.
    builder.registerTypeAdapter(Entitlement.class, new JsonSerializer<Entitlement>()
    {
      @Override
      public JsonElement serialize(Entitlement entitlement, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject entitlementObj = new JsonObject();
        entitlementObj.add("deviceEntName", new JsonPrimitive(entitlement.toString()));
        return entitlementObj;
      }
    });
    return builder.create();
  }
}
