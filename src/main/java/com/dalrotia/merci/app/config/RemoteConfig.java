/*
 * Gson-mapped root of the remote configuration document, holding the site parameter block and the
 * upgrade label block, both exposed only through getters.
 */
package com.dalrotia.merci.app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteConfig {
    @Expose
    @SerializedName("siteParam")
    private SiteParams siteParam;

    @Expose
    @SerializedName("labels")
    private UpgradeLabels labels;

    public UpgradeLabels getLabels() {
        return labels;
    }

    public SiteParams getSiteParam() {
        return siteParam;
    }
}
