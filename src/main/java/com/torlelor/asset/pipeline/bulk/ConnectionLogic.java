/*
 * On construction, reads the connection state and writes it into the current visit's connection,
 * which also mirrors it to the persisted copy. The online flag comes from NetworkMonitor, the type
 * from the tag of its network state, and the status is the OffNet constant.
 */
package com.torlelor.asset.pipeline.bulk;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.network.NetworkMonitor;

public class ConnectionLogic {

    private Context mContext;

    public ConnectionLogic(){
        this.mContext = Analytics.getInstance().getContext();
        persistData();
    }

    private void persistData(){
        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().getConnection().persistIsOnline(isOnline());
            // No branch chooses the OnNet constant.
            Analytics.getInstance().getVisit().getConnection().persistNetworkStatus(Connection.NETWORK_STATUS_OFF_NETWORK);
            Analytics.getInstance().getVisit().getConnection().persistType(NetworkMonitor.getInstance().getNetworkState().tag());
        }
    }

    private boolean isOnline() {
        return NetworkMonitor.getInstance().isConnected();
    }

}
