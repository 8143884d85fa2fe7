/*
 * Stand-in for com.google.android.gms.wearable.MessageApi of Google Play services: messages of the in-process data
 * layer described in Wearable. A message to the paired node reaches every running WearableListenerService; one to
 * any other node id is dropped.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class MessageApi {

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (NodeApi.PAIRED_NODE.getId().equals(nodeId)) {
            final MessageEvent event = new MessageEvent(path, data);
            Wearable.post(new Runnable() {
                @Override
                public void run() {
                    for (WearableListenerService service : WearableListenerService.sServices) {
                        service.onMessageReceived(event);
                    }
                }
            });
        }
        return new PendingResult<>(new SendMessageResult());
    }

    public static final class SendMessageResult {
        SendMessageResult() {
        }
    }
}
