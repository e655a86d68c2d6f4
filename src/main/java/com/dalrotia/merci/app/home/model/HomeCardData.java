/*
 * A mutable holder for one home card: three tiers of CardAction lists plus title, description,
 * action text and image URL strings. Every field starts null and changes only through its setter.
 * The getters return the stored reference itself, so anything a caller does to a returned list
 * shows up in this object.
 */
package com.dalrotia.merci.app.home.model;

import com.dalrotia.merci.app.deal.CardAction;

import java.util.ArrayList;

public class HomeCardData {
    /**
     * Each action tier stays null until its setter runs, so callers must handle a null list as
     * well as an empty one.
     */
    private ArrayList<CardAction> primaryItems;
    private ArrayList<CardAction> secondaryItems;
    private ArrayList<CardAction> tertiaryItems;
    /**
     * The card's text and image fields, each null until its setter is called.
     */
    private String title;
    private String description;
    private String actionText;
    private String imageUrl;

    /**
     * Returns the same list that was passed to setPrimaryItems, not a copy.
     */
    public ArrayList<CardAction> getPrimaryItems() {
        return primaryItems;
    }

    public void setPrimaryItems(ArrayList<CardAction> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CardAction> getSecondaryItems() {
        return secondaryItems;
    }

    public void setSecondaryItems(ArrayList<CardAction> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    public ArrayList<CardAction> getTertiaryItems() {
        return tertiaryItems;
    }

    public void setTertiaryItems(ArrayList<CardAction> tertiaryItems) {
        this.tertiaryItems = tertiaryItems;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
