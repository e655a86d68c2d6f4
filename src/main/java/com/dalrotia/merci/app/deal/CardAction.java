package com.dalrotia.merci.app.deal;

/**
 * A configurable home/menu action: its id, type code (e.g. "BOOKFLIGHT-H", which is also its page
 * id), display order, label, icon, target and JSON action data.
 */
public class CardAction {

    private String id;
    private String type;
    private int order;
    private String label;
    private String icon;
    private String target;
    private String data;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The type code, which names the page the action opens. */
    public String getPageId() {
        return type;
    }

    /** The type code. */
    public String getCode() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** The display order, 1 being the first slot. */
    public int getPosition() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label, used as a page title. */
    public String getTitle() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /** How the action opens: e.g. "CLICK", "openURLInner", "openURLPopup". */
    public String getTarget() {
        return target;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The JSON action data. */
    public String getActionData() {
        return data;
    }
}
