/*
 * Collects DRM device records from a response whose "deviceList" object holds a "device" entry,
 * building a DrmDevice per element and an Entitlement list per device. preprocess resets the list
 * and installs an error-code override map before parsing, and handleBeginObject catches
 * "deviceList" while handing every other object to the base class. Device and entitlement elements
 * are read through processObjOrArray, with anonymous callbacks that append to local lists.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.model.DrmDevice;
import com.lanrofen.core.model.Entitlement;
import com.lanrofen.core.service.BaseResult;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDrmDevicesParser extends BaseParser {

	// Json field keys
	private static final String DATA_NOT_FOUND = "Data Not Found";

	// Objects to parse
	private List<DrmDevice> mDrmDeviceList;
	
	/**
	 * Accessors
	 */
	public List<DrmDevice> getDrmDeviceList() { return mDrmDeviceList; }
	
	/**
	 * Setup method to initialize transient objects for the parser
	 */
	@Override
	public void preprocess() {
		// Base setup runs first. The fresh list afterwards means a reused parser never keeps
		// devices from an earlier response, and after preprocess getDrmDeviceList is never null.
		super.preprocess();
		mDrmDeviceList = new ArrayList<DrmDevice>();
		setErrorCodeOverride(createOverridesList());
	}
	
	private Map<String, Integer> createOverridesList() {
		Map<String, Integer> overridesMap = new HashMap<String, Integer>();
		// The map pairs the exact message text "Data Not Found" with BaseResult.SUCCESS, and it is
		// rebuilt on every preprocess call.
		overridesMap.put(DATA_NOT_FOUND, BaseResult.SUCCESS);
		return overridesMap;
	}

	@Override
	protected void handleBeginObject(String name, JsonReader reader) throws IOException {
		switch (name) {		
			case "deviceList": 
					reader.beginObject();
					// Every member of deviceList is read; only "device" is kept and the others are
					// skipped. An empty deviceList object leaves the list empty.
					while (reader.hasNext()) {
						String nextName = reader.nextName();
						if (nextName.equals("device")) {
							processDeviceList(reader);
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
					break;
			default: 
				super.handleBeginObject(name, reader);
		}
	}

	private void processDeviceList(JsonReader reader) throws IOException {
		final List<DrmDevice> deviceList = new ArrayList<DrmDevice>();
		super.processObjOrArray(reader, new MethodOperation() {
			@Override
			public void execute(JsonReader reader) throws IOException {
				deviceList.add(parseDrmDevice(reader));
			}
		});
		
		// The field is replaced, not appended to, so if "device" appears twice inside deviceList
		// only the later one's devices remain.
		mDrmDeviceList = deviceList;
	}
	
	/**
	 * Reads name/value pairs until hasNext is false without calling beginObject or endObject, so
	 * the caller must already have the reader inside the device object. JSON nulls are skipped
	 * before the switch, so setters never receive null and the DrmDevice keeps its defaults for
	 * those keys.
	 */
	protected DrmDevice parseDrmDevice(JsonReader reader) throws IOException {
		DrmDevice device = new DrmDevice();
		
		while (reader.hasNext()) {
			final String key = reader.nextName();
			
			// Pre-process null values
			if (reader.peek() == JsonToken.NULL) { 
				reader.skipValue(); 
				continue; 
			}
			
			// Perform the actual parsing
			switch (key) {
			
				case "deviceId":
					device.setDeviceId(reader.nextString());
					break;	
				case "macAddress":
					device.setMacAddress(reader.nextString());
					break;	
				case "accountId":
					device.setAccountId(reader.nextString());
					break;
				case "nickName":
					device.setNickName(reader.nextString());
					break;
				case "deviceType":
					device.setDeviceType(reader.nextString());
					break;
				case "deviceOS":
					device.setDeviceOs(reader.nextString());
					break;
				case "osVersion":
					device.setOsVersion(reader.nextString());
					break;
				case "userId":
					device.setUserId(reader.nextString());
					break;
				case "deviceEntitlements":
					device.setEntitlements(processEntitlementList(reader));
					break;
				default:
					reader.skipValue();
					continue;
			}
		}
		return device;
	}
	
	private List<Entitlement> processEntitlementList(JsonReader reader) throws IOException {
		final List<Entitlement> entitlementList = new ArrayList<Entitlement>();
		super.processObjOrArray(reader, new MethodOperation() {
			@Override
			public void execute(JsonReader reader) throws IOException {
				Entitlement entitlement = processEntitlement(reader);
				// An element without a "deviceEntName" key yields null from processEntitlement and
				// is dropped here.
				if(entitlement != null){		
					entitlementList.add(entitlement);
				}
			}
		});
		
		return entitlementList;
	}

	/**
	 * If "deviceEntName" repeats, the last value wins; all other keys are skipped.
	 */
	private Entitlement processEntitlement(JsonReader reader) throws IOException {
		Entitlement entitlement = null;
		while (reader.hasNext()) {
		final String key = reader.nextName();
			// Perform the actual parsing
			switch (key) {
				case "deviceEntName":
					entitlement = Entitlement.createEntitlement(reader.nextString());
					break;
				default:
					reader.skipValue();
					break;
			}
		}
		return entitlement;
	}

}
