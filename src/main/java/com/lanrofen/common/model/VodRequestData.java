package com.lanrofen.common.model;

import com.lanrofen.core.model.Device;

public class VodRequestData extends DeviceRequestData {

    private String mLocationURI;

    public VodRequestData(Device device) {
        super(device);
    }

    /**
     * @return the LocationURI property
     */
    public String getLocationURI() {
        return mLocationURI;
    }

    /**
     * Sets the LocationURI property
     * 
     * @param locationURI
     */
    public void setLocationURI(String locationURI) {
        this.mLocationURI = locationURI;
    }

    /**
     * Validates that the fields of this object have been correctly initialized
     * 
     * @return true if all required fields have been initialized; false otherwise
     */
    @Override
    public Boolean isValid() {
        Boolean result = super.isValid();
        // An empty location is treated the same as a missing one, so the request is invalid even
        // when every inherited field passes.
        if (mLocationURI == null || mLocationURI.equals("")) {
            result = false;
        }
        return result;
    }
}
