/*
 * Gson-mapped set of display texts for upgrade prompts, keyed by the tx_merciapps_ names in the
 * remote document: the forced, required, delayed and available messages plus a "later" text.
 */
package com.dalrotia.merci.app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpgradeLabels {

    @Expose
    @SerializedName("tx_merciapps_upgrade_forced")
    private String upgradeForced;

    @Expose
    @SerializedName("tx_merciapps_upgrade_required")
    private String upgradeRequired;

    /**
     * The JSON key uses a capital L, unlike the other keys here, so it must match the document
     * exactly.
     */
    @Expose
    @SerializedName("tx_merciapps_Later")
    private String later;

    @Expose
    @SerializedName("tx_merciapps_upgrade_delayed")
    private String upgradeDelayed;

    @Expose
    @SerializedName("tx_merciapps_upgrade_available")
    private String upgradeAvailable;

    public String getUpgradeForced() {
        return upgradeForced;
    }

    public String getUpgradeRequired() {
        return upgradeRequired;
    }

    public String getLater() {
        return later;
    }

    public String getUpgradeDelayed() {
        return upgradeDelayed;
    }

    public String getUpgradeAvailable() {
        return upgradeAvailable;
    }
}
