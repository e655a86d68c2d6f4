/*
 * Plain model for one drawer row: the title text, the icon name that NavDrawerAdapter resolves to
 * a drawable, and the CardAction the adapter stores as the row's view tag.
 */
package com.dalrotia.merci.app.navigation.model;

import com.dalrotia.merci.app.deal.CardAction;

public class NavDrawerItem   {

   private String title;
   private CardAction tag;
   private String icon;

    public CardAction getTag() {
        return tag;
    }

    public void setTag(CardAction tag) {
        this.tag = tag;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



}
