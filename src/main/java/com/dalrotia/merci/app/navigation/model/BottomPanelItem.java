/*
 * Model holding only the icon name that BottomPanelAdapter resolves to a drawable.
 */
package com.dalrotia.merci.app.navigation.model;

public class BottomPanelItem   {

    private String iconName;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
