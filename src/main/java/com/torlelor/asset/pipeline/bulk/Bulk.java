/*
 * Builds a bulk record that keeps its domain and customer in a map under the keys "domain" and
 * "customer", and draws a random id when it is constructed.
 */
package com.torlelor.asset.pipeline.bulk;

import com.torlelor.asset.pipeline.utils.Random;

import java.io.Serializable;
import java.util.HashMap;

public class Bulk implements Serializable {

    private HashMap<String, Object> mData;
    private String mBulkId;

    public Bulk(String domain, String customer, String softwareVersion, String softwareName) {
        super();
        this.mData = new HashMap<>();
        this.mBulkId = Random.getRandomID();
        this.mData.put("domain", domain);
        this.mData.put("customer", customer);
        // The object is built and then dropped, and the software name and version do not go into
        // this map.
        new VisitLogic(softwareName, softwareVersion);

    }

    public HashMap<String, Object> getData() {
        return mData;
    }

    public String getBulkId() {
        return mBulkId;
    }

}
