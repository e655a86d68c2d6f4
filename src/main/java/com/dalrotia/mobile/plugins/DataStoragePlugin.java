/*
 * Lets JavaScript open, write, read, delete from and clear a key-value table backed by
 * KeyValueStore. Each execute call builds a new JSON result with status and message keys,
 * dispatches on the action name and sends that object back through the callback. The storage field
 * persists across calls and is assigned only by openDBtable, so setData, getData, deleteData,
 * deleteTable and closeDB need an earlier openDBtable on the same plugin instance.
 */
package com.dalrotia.mobile.plugins;

import android.content.Context;

import com.dalrotia.mobile.plugins.store.KeyValueStore;
import com.dalrotia.mobile.plugins.common.PluginException;
import com.dalrotia.mobile.plugins.common.PluginLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStoragePlugin extends CordovaPlugin {

    private boolean success;
    private Context context;
    /**
     * Holds the store from the latest openDBtable; a later openDBtable replaces the reference.
     */
    private KeyValueStore storage;
    /**
     * Rebuilt at the start of every execute call, so no status from an earlier call carries into
     * the next response.
     */
    private JSONObject result;

    @Override
    public boolean execute(String action, JSONArray data,
            CallbackContext callbackContext) {
        context = cordova.getActivity().getApplicationContext();
        result = new JSONObject();
        try {
            // add default responses to the json
            result.put("status", "failure");
            // These failure defaults are written first, so a JSONException thrown before a branch
            // overwrites them still sends status failure with message json exception.
            result.put("message", "json exception");
            if (data == null) {
                result.put("status", "failure");
                result.put("message", "plugin exception");
                // A null argument array is caught below and reported with Cordova status ERROR and
                // message plugin exception.
                throw new PluginException("parametes should not be null");
            } else {
                if (action.equals("openDBtable")) {
                    // Arguments are positional: database name, version as a string, and table
                    // name. For example, ["cache", "2", "pnr"] opens version 2 of cache and
                    // selects table pnr.
                    String dbName = data.getString(0);
                    int dbVersion = Integer.valueOf(data.getString(1));
                    String tableName = data.getString(2);
                                        
                    storage = new KeyValueStore(context, dbName, dbVersion);
                    storage.open();
                    storage.useTable(tableName);
                    
                    result.put("status", "success");
                    result.put("message", "db and table opened");

                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));

                } else if (action.equals("setData")) {
                    String key = data.getString(0);
                    String value = data.getString(1);
                    PluginLog.log("Called set pnr data key " + key + " value "
                            + value);
                    // A false from put still goes back with Cordova status OK, so JavaScript must
                    // read the JSON status field to learn that the write failed.
                    if (storage.put(key, value)) {
                        result.put("status", "success");
                        result.put("message", "data set in table");
                    } else {
                        result.put("status", "failure");
                        result.put("message", "data not set in table");
                    }
                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));
                } else if (action.equals("getData")) {
                    String key = data.getString(0);
                    PluginLog.log("Called get data key " + key);
                    // The value goes under data. JSONObject.put with a null value removes the key,
                    // so if get returns null the response has no data entry.
                    String dataValue = storage.get(key);
                    result.put("status", "success");
                    result.put("message", "data retrieved from table");
                    result.put("data", dataValue);
                    PluginLog.log("Called get data value " + dataValue);
                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));
                } else if (action.equals("deleteData")) {
                    String key = data.getString(0);
                    String value = data.getString(1);
                    PluginLog.log("Called delete data");
                    if (storage.removeByValue(key, value)) {
                        result.put("status", "success");
                        result.put("message", "data deleted from table");
                    } else {
                        result.put("status", "failure");
                        result.put("message", "data not deleted from table");
                    }
                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));
                } else if (action.equals("deleteTable")) {
                    PluginLog.log("Called delete all data");
                    String tableName = data.getString(0);
                    // The table name comes from this call's arguments, not from the table selected
                    // by openDBtable.
                    if (storage.clearTable(tableName)) {
                        result.put("status", "success");
                        result.put("message", "table deleted");
                    } else {
                        result.put("status", "failure");
                        result.put("message", "table not deleted");
                    }
                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));
                } else if (action.equals("closeDB")) {
                    // The storage reference is kept after closing, so later actions still reach
                    // this closed store object until openDBtable assigns a new one.
                    storage.close();

                    result.put("status", "success");
                    result.put("message", "db closed");

                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.OK, result));
                } else {
                    PluginLog.log("DataStorage : action not matching");
                    result.put("status", "failure");
                    result.put("message", "action not matching");
                    // Unknown actions are the only path that answers with INVALID_ACTION; the
                    // catch blocks use JSON_EXCEPTION and ERROR.
                    callbackContext.sendPluginResult(new PluginResult(
                            PluginResult.Status.INVALID_ACTION, result));
                    success = false;
                }
            }
        } catch (JSONException ex) {
            PluginLog.log("DataStorage : jsonException " + ex);
            // The response carries whatever status and message result held when the exception was
            // thrown, usually the failure defaults.
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.JSON_EXCEPTION, result));
            success = false;
        } catch (PluginException ex) {
            PluginLog.log("DataStorage : pluginException " + ex);
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.ERROR, result));
            success = false;
        }
        success = true;
        return success;
    }
}
