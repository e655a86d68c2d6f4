/**
 * Stand-in for the wearable API's MessageClient: a message sent to the watch's node is delivered to this
 * package's WearableListenerService (Wearable.deliver). Nothing on the watch side sends to the phone, so the
 * phone's listeners are only taken and given back.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    private final Context context;

    MessageClient(Context context) {
        this.context = context;
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        int requestId = Wearable.deliver(context, nodeId, path, data);
        if (requestId == 0) {
            return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
        }
        return Tasks.forResult(requestId);
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(true);
    }

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}
