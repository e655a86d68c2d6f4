/*
 * Forwards messages from JavaScript to connected Wear nodes through a GoogleApiClient with the
 * Wearable API. initWear builds and connects the static client and records the web view.
 * sendDataToWear then starts a MessageSender thread, if the client reports connected, and that
 * thread sends the message to every connected node. The client is static, so all plugin instances
 * and sender threads share the one built most recently.
 */
package com.dalrotia.mobile.plugins;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class WearPlugin extends CordovaPlugin {
	
	public static CordovaWebView wearWebView = null;

    private static final String INIT_WEAR = "initWear";
    private static final String SEND_DATA_TO_WEAR = "sendDataToWear";
   
    public static GoogleApiClient googleApiClient;

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) {
    	
        try {
            if (INIT_WEAR.equals(action)) {
                connectClient();
                wearWebView = webView;
                callbackContext.success("Success INIT_WEAR message");
                return true;
                
            } else if (SEND_DATA_TO_WEAR.equals(action)) {
            	
            	// googleApiClient is null until initWear runs; calling this first throws, and the
            	// catch below reports the error. Because connect is asynchronous, this check can
            	// fail right after initWear, in which case nothing is sent but success is still
            	// returned.
            	if (googleApiClient.isConnected()) {
            		System.out.println("Reaching SEND_DATA_TO_WEAR");
		            final String messageJsonString  = args.getString(0);
		            final String pathString         = args.getString(1);
		            
		            // Sending runs on its own thread because the await() calls inside it
		            // block.
		            Thread messageSender = new MessageSender(pathString,messageJsonString);
					messageSender.start();
            	}
            	else {
            		System.out.println("Google API Client Not Connected");
            	}
                callbackContext.success("Success sendDataToWear message");
                return true;
            }
            callbackContext.error("Invalid action");
            return false;
        } 
        catch(Exception e) {
        	System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        } 
    }
    
    public void connectClient() {

		googleApiClient = new GoogleApiClient.Builder(cordova.getActivity()).addApi(Wearable.API).build();    	
		googleApiClient.connect();
    }
    
    class MessageSender extends Thread {
    	
		String path;
		String message;

		MessageSender(String p, String msg) {
			path = p;
			message = msg;
		}
		
		public void run() {
			// Blocks until the node list is available, then sends to each node in turn, waiting
			// for each send to finish before the next.
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
			for (Node node : nodes.getNodes()) {
				// The message is sent as the bytes of its string in the platform default charset.
				MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, message.getBytes()).await();
				
				if (result.getStatus().isSuccess()) {
					Log.v("MerciWear", "Message: {" + message + "} sent to: " + node.getDisplayName());
				}
				else {
					// Log an error
					Log.v("MerciWear", "ERROR: failed to send Message");
				}
			}
		}
    }
}
