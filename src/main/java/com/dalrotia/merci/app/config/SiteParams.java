/*
 * Gson-mapped block of site parameters: a store link, an app version, an update setting, an expiry
 * date, a force-upgrade switch and three dynamic-content settings. Every value, including the
 * version, the date and the switch, is kept and returned as a raw String, so any parsing or
 * comparison happens in the caller.
 */
package com.dalrotia.merci.app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteParams {

    @Expose
    @SerializedName("siteAndroidStoreLink")
    private String siteAndroidStoreLink;

    @Expose
    @SerializedName("androidAppVersion")
    private String androidAppVersion;

    @Expose
    @SerializedName("updateConfig")
    private String updateConfig;

    @Expose
    @SerializedName("androidAppExpiryDate")
    private String androidAppExpiryDate;

    /**
     * This is held as a String, not a boolean. A key missing from the JSON leaves it null, so
     * callers must handle null as well as the text values.
     */
    @Expose
    @SerializedName("enableForceUpgradeAndroid")
    private String enableForceUpgradeAndroid;

    @Expose
    @SerializedName("dynamicResourceType")
    private String dynamicResourceType;

    @Expose
    @SerializedName("dynamicSearch")
    private String dynamicSearch;

    @Expose
    @SerializedName("dynamicHomeCard")
    private String dynamicHomeCard;

    public String getSiteAndroidStoreLink() {
        return siteAndroidStoreLink;
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public String getUpdateConfig() {
        return updateConfig;
    }

    public String getAndroidAppExpiryDate() {
        return androidAppExpiryDate;
    }

    public String getEnableForceUpgradeAndroid() {
        return enableForceUpgradeAndroid;
    }

    public String getDynamicResourceType() {
        return dynamicResourceType;
    }

    public String getDynamicSearch() {
        return dynamicSearch;
    }

    public String getDynamicHomeCard() {
        return dynamicHomeCard;
    }
}
