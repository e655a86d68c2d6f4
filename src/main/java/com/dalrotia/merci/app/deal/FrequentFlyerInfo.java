package com.dalrotia.merci.app.deal;

/**
 * A frequent flyer programme: its airline code and its display name.
 */
public class FrequentFlyerInfo {

    /**
     * Column of the frequent flyer list that a lookup compares against.
     */
    public enum FrequentFlyerField {
        FF_PROGRAMME_CODE,
        FF_PROGRAMME_NAME
    }

    private String programmeCode;
    private String programmeName;

    public String getCode() {
        return programmeCode;
    }

    public void setProgrammeCode(String programmeCode) {
        this.programmeCode = programmeCode;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }
}
