/*
 * The three connection kinds NetworkMonitor switches between, each carrying the label tag()
 * returns for log messages.
 */
package com.torlelor.asset.pipeline.network;

public enum NetworkState {
    CONNECTION_TYPE_OFFLINE ("Offline"),
    CONNECTION_TYPE_WIFI ("WiFi") ,
    CONNECTION_TYPE_CELLULAR ("Cellular");

    private String mName;

    NetworkState(String pName){
        mName = pName;
    }

    public String tag(){
        return mName;
    }

}
