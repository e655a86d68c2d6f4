/*
 * Value object for one suggestion row, holding a label, value and category, a rank, and selected,
 * enabled and visible flags. PreferenceStore turns lists of it into Gson JSON and back, so the
 * field names are the stored keys.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

public class SearchItem implements Cloneable
{
    private String label;
    private String value;
    private String category;
    private boolean selected;
    private int rank;
    private boolean enabled;
    private boolean visible;

    /**
     * A new item is unselected, disabled and hidden, with rank 0, until the setters change it.
     */
    public SearchItem()
    {
        super();
    }

    /**
     * Object.clone copies each field. All fields are Strings or primitives, so the copy shares
     * only immutable strings, and flag or rank changes on it never reach the source.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {        
        return super.clone();
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( final String value )
    {
        this.value = value;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory( final String category )
    {
        this.category = category;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected( final boolean selected )
    {
        this.selected = selected;
    }

    public int getRank()
    {
        return rank;
    }

    public void setRank( final int rank )
    {
        this.rank = rank;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( final boolean enabled )
    {
        this.enabled = enabled;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible( final boolean visible )
    {
        this.visible = visible;
    }
}
