/** Stand-in for the wearable API's NodeClient: the one linked device is the watch (see Wearable). */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class NodeClient {

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(Collections.singletonList(Wearable.WATCH));
    }
}
