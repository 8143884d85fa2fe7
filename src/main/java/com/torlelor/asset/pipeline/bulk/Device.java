package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Device data model class.
 */
public class Device implements Serializable {

    /** Constants. */
    private static final String LOG_TAG = Device.class.getSimpleName();

    /* Device Vendor ID. */
    private HashMap<String, Object> mVendorId = new HashMap<>();
    /* Device type. */
    private String mType;
    /* Device model. */
    private String mModel;
    /* Os system. */
    private String mOperatingSystem;
    /* Device uuid (device serial). */
    private String mUuid;
    /* Device available storage. */
    private String mAvailableStorage;

    /** Context. */
    private transient Context mContext;
    /** Contains all data (objects) to be retrieve at the end. */
    private HashMap<String, Object> mData = new HashMap<>();

    /** Class constructor. */
    public Device () {

    }

    /**
     * Only the five string fields are stored, and the vendor id keeps its initial empty map.
     */
    public Device(String type, String model, String operatingSystem, String UUID, String availableStorage, HashMap<String, Object> browserData){
        this.mType = type;
        this.mModel = model;
        this.mOperatingSystem = operatingSystem;
        this.mUuid = UUID;
        this.mAvailableStorage = availableStorage;
    }

    /**
     * If this is null, getData omits the vendor id and persistVendorIdValue throws
     * NullPointerException on its first put.
     */
    public void setVendorId(HashMap<String, Object> vendorId){
        this.mVendorId = vendorId;
    }

    /**
     * This returns the live map. Callers that put into it change what getData reports.
     */
    public HashMap<String, Object> getVendorId(){
        return this.mVendorId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }
    public String getOperatingSystem() {
        return mOperatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.mOperatingSystem = operatingSystem;
    }
    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }
    public String getAvailableStorage() {
        return mAvailableStorage;
    }

    public void setAvailableStorage(String availableStorage) {
        this.mAvailableStorage = availableStorage;
    }

    /**
     * The same map object goes to this device and to the persisted device, so the two share one
     * map until one of them is replaced.
     */
    public void persistVendorId(HashMap<String, Object> vendorId){
        this.mVendorId = vendorId;
        if(Analytics.getInstance().getPersisted() != null){
            Analytics.getInstance().getPersisted().getVisit().getDevice().setVendorId(vendorId);
        }
    }

    /**
     * Each persist method follows the same pattern. It sets the field here, then calls the plain
     * setter on the persisted visit's device when a persisted copy exists. That chain needs the
     * persisted visit and device to be non-null.
     */
    public void persistType(String type){
        this.mType = type;
        if (Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getDevice().setType(type);
        }
    }

    public void persistModel(String model) {
        this.mModel = model;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getDevice().setModel(model);
        }
    }

    public void persistOperatingSystem(String operatingSystem) {
        this.mOperatingSystem = operatingSystem;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getDevice().setOperatingSystem(operatingSystem);
        }
    }

    public void persistUuid(String uuid) {
        this.mUuid = uuid;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getDevice().setUuid(uuid);
        }
    }

    public void persistAvailableStorage(String availableStorage) {
        this.mAvailableStorage = availableStorage;
        if(Analytics.getInstance().getPersisted() != null) {
            Analytics.getInstance().getPersisted().getVisit().getDevice().setAvailableStorage(availableStorage);
        }
    }

    /**
     * When both devices share one map after persistVendorId, the second put writes the same key
     * and value again and changes nothing. Otherwise each map gets its own entry. The map on this
     * object must not be null.
     */
    public void persistVendorIdValue(String key, String value){
        this.mVendorId.put(key, value);
        if(Analytics.getInstance().getPersisted() != null){
            Analytics.getInstance().getPersisted().getVisit().getDevice().getVendorId().put(key, value);
        }
    }


    /**
     * The vendor id is written even when empty, as only null is skipped. The map is cleared on each
     * call, so a field later set to null leaves no entry.
     */
    public HashMap <String, Object> getData () {
        // The transient context is null after deserialization, so it is fetched again from
        // Analytics on every call.
        this.mContext = Analytics.getInstance().getContext();
        mData.clear();
        // The vendor map is stored by reference, not copied. Keys added to it later also show up
        // in a map returned earlier.
        if (mVendorId != null) {
            mData.put(mContext.getString(R.string.pipeline_device_vendor_id), mVendorId);
        }
        if (mType != null) {
            mData.put(mContext.getString(R.string.pipeline_type), mType);
        }
        if (mModel != null) {
            mData.put(mContext.getString(R.string.pipeline_model), mModel);
        }
        if (mOperatingSystem != null) {
            mData.put(mContext.getString(R.string.pipeline_operating_system), mOperatingSystem);
        }
        if (mUuid != null) {
            mData.put(mContext.getString(R.string.pipeline_uuid), mUuid);
        }
        if (mAvailableStorage != null) {
            mData.put(mContext.getString(R.string.pipeline_available_storage), mAvailableStorage);
        }
        // The same map is returned on every call, so a caller holding an earlier result sees it
        // cleared and refilled by the next call.
        return mData;
    }
}
