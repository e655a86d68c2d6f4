/**
 * Stand-in for the wearable API's entry point (com.google.android.gms:play-services-wearable), whose link to a
 * watch goes through Google Play services and a paired device. Here the phone and the watch are the two programs
 * of this one app on the same machine: the one connected node is the watch, and a message sent to it is handed,
 * as the system would on the watch, to the service this package declares for
 * com.google.android.gms.wearable.MESSAGE_RECEIVED (started on the main thread, then onMessageReceived).
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Wearable {
    static final Node WATCH = new LinkedNode("watch", "Watch");
    private static final Node PHONE = new LinkedNode("phone", "Phone");
    private static final AtomicInteger requestIds = new AtomicInteger();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API", new LinkClientBuilder(),
            new Api.ClientKey<LinkClient>());

    public static final NodeApi NodeApi = client -> PendingResults.immediatePendingResult(
            new NodeApi.GetConnectedNodesResult() {
                public List<Node> getNodes() {
                    return Collections.singletonList(WATCH);
                }

                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        final Status status = deliver(client.getContext(), nodeId, path, data) > 0
                ? Status.RESULT_SUCCESS : new Status(4000, "TARGET_NODE_NOT_CONNECTED");
        return PendingResults.immediatePendingResult(new MessageApi.SendMessageResult() {
            public Status getStatus() {
                return status;
            }
        });
    };

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(context);
    }

    /** Hands the message to the watch's declared listener service; returns its request id, 0 for another node. */
    static int deliver(Context context, String nodeId, String path, byte[] data) {
        if (!WATCH.getId().equals(nodeId)) {
            return 0;
        }
        final int requestId = requestIds.incrementAndGet();
        final Context app = context.getApplicationContext();
        final MessageEvent event = new MessageEvent() {
            public int getRequestId() {
                return requestId;
            }

            public String getPath() {
                return path;
            }

            public byte[] getData() {
                return data;
            }

            public String getSourceNodeId() {
                return PHONE.getId();
            }
        };
        Intent intent = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED",
                Uri.parse("wear://" + nodeId + path)).setPackage(app.getPackageName());
        final List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ResolveInfo service : services) {
                try {
                    WearableListenerService.start(app, service.serviceInfo.name).onMessageReceived(event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return requestId;
    }

    private static final class LinkedNode implements Node {
        private final String id;
        private final String displayName;

        LinkedNode(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private static final class LinkClientBuilder extends Api.AbstractClientBuilder<LinkClient, Api.ApiOptions.NoOptions> {
        @Override
        public LinkClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new LinkClient(looper, callbacks);
        }
    }

    /** The GoogleApiClient's side of the link: on this machine the watch is always there, so it connects at once. */
    private static final class LinkClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connected;

        LinkClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /** Reports the binding and the connection on the client's looper, as a bound service's client does. */
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            connected = true;
            handler.post(() -> {
                progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                callbacks.onConnected((Bundle) null);
            });
        }

        public void disconnect() {
            connected = false;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isConnecting() {
            return false;
        }

        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        public boolean requiresSignIn() {
            return false;
        }

        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOut) {
            signOut.onSignOutComplete();
        }

        public boolean requiresAccount() {
            return false;
        }

        public boolean requiresGooglePlayServices() {
            return false;
        }

        public boolean providesSignIn() {
            return false;
        }

        public Intent getSignInIntent() {
            return null;
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        public IBinder getServiceBrokerBinder() {
            return null;
        }

        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        public String getEndpointPackageName() {
            return null;
        }

        public int getMinApkVersion() {
            return 0;
        }

        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
