/*
 * Holds the visual settings for an autocomplete list: typefaces, text sizes, colors, paddings,
 * margins, icon and item dimensions, drawables, display flags and fixed texts such as the hint,
 * empty and error messages. Each value is a plain field with a getter and a setter and no
 * validation, so whatever a caller stores comes back unchanged. No field is computed from another.
 * Pairs such as padding and margin, or a role's typeface and color, are independent and must each
 * be set. Values a caller never sets keep their Java defaults.
 */
package com.dalrotia.mobile.autocompletelibrary.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters overwrite in place and nothing is synchronized, so every holder of a shared instance
 * sees each change at once.
 */
public class AutocompleteStyle {
	
	/**
	 * Color ints start at 0, which in Android's ARGB encoding is fully transparent, so an unset
	 * color is the transparent color.
	 */
	private Typeface headerTypeface;
	private int selectionColor;
	private String prefixText;
	private String suffixText;
	private String titleText;
	private Drawable backgroundDrawable;
	private Typeface selectedTypeface;
	private int selectedTextColor;
	/**
	 * Shadow, stroke and radius values are plain ints with no unit or range check, so negative
	 * numbers are stored as given.
	 */
	private int shadowColor;
	private int shadowRadius;
	private int strokeWidth;
	private int shadowDistance;
	private int dividerColor;

	/**
	 * There is one typeface per text role, and each starts null. None falls back to another, so
	 * setting itemTypeface leaves the hint, empty, error, title and footer typefaces untouched.
	 */
	private Typeface hintTypeface;
	private Typeface emptyTypeface;
	private Typeface errorTypeface;
	private Typeface titleTypeface;
	private Typeface itemTypeface;
	private Typeface footerTypeface;
	
	/**
	 * Each role has its own size with no shared default, so titleSize, hintSize, emptySize and
	 * errorSize each stay 0 until set.
	 */
	private int titleSize;
	private int textSize;
	private int hintSize;
	private int emptySize;
	private int errorSize;
	
	private int titleColor;
	private int hintColor;
	private int emptyColor;
	private int errorColor;
	private int itemColor;
	private int footerColor;
	
	/**
	 * Padding and margin are kept as four separate sides each, so a uniform inset of 8 needs all
	 * four setters called with 8.
	 */
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	
	private int marginTop;
	private int marginBottom;
	private int marginLeft;
	private int marginRight;
	
	/**
	 * Icon width and height are independent and no aspect ratio is kept, so a 24 by 48 icon is
	 * stored exactly as given.
	 */
	private int iconWidth;
	private int iconHeight;
	private int itemHeight;
	private int itemPadding;
	
	/**
	 * Drawable fields keep the reference passed in rather than a copy, so the same object is
	 * returned and any change made to it elsewhere shows through this style.
	 */
	private Drawable iconDrawable;
	private Drawable selectedDrawable;
	private int cornerRadius;
	/**
	 * These flags default to false, so on a new instance icons, dividers and match highlighting
	 * are all off until switched on.
	 */
	private boolean showIcon;
	private boolean showDivider;
	private boolean highlightMatches;
	/**
	 * Hint, empty and error texts start null, and the style holds no fallback string for any of
	 * them.
	 */
	private String hintText;
	private String emptyText;
	private String errorText;
	
	/**
	 * Sets nothing, so every field keeps its Java default of null, 0 or false until a setter runs.
	 */
	public AutocompleteStyle() {
		
	}

	public Typeface getHeaderTypeface() {
		return this.headerTypeface;
	}
	
	public void setHeaderTypeface(Typeface headerTypeface) {
		this.headerTypeface = headerTypeface;
	}
	
	public int getSelectionColor() {
		return this.selectionColor;
	}
	
	public void setSelectionColor(int selectionColor) {
		this.selectionColor = selectionColor;
	}
	
	public String getPrefixText() {
		return this.prefixText;
	}
	
	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
	}
	
	public Typeface getSelectedTypeface() {
		return this.selectedTypeface;
	}
	
	public void setSelectedTypeface(Typeface selectedTypeface) {
		this.selectedTypeface = selectedTypeface;
	}
	
	public int getSelectedTextColor() {
		return this.selectedTextColor;
	}
	
	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}
	
	public int getShadowColor() {
		return this.shadowColor;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	public int getShadowRadius() {
		return this.shadowRadius;
	}

	public void setShadowRadius(int shadowRadius) {
		this.shadowRadius = shadowRadius;
	}

	public int getStrokeWidth() {
		return this.strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getShadowDistance() {
		return this.shadowDistance;
	}

	public void setShadowDistance(int shadowDistance) {
		this.shadowDistance = shadowDistance;
	}

	public int getDividerColor() {
		return this.dividerColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	/**
	 * Null is accepted and clears the stored icon reference.
	 */
	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public Drawable getSelectedDrawable() {
		return this.selectedDrawable;
	}

	public void setSelectedDrawable(Drawable selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	/**
	 * Replaces any earlier background reference outright; the previous Drawable is not kept
	 * anywhere in this style.
	 */
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}
	
	public int getPaddingLeft() {
		return this.paddingLeft;
	}
	
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}
	
	public int getPaddingRight() {
		return this.paddingRight;
	}
	
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}
	
	public int getPaddingTop() {
		return this.paddingTop;
	}
	
	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}
	
	public int getPaddingBottom() {
		return this.paddingBottom;
	}
	
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}
	
	public int getMarginTop() {
		return this.marginTop;
	}
	
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	
	public int getMarginBottom() {
		return this.marginBottom;
	}
	
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}
	
	public int getMarginLeft() {
		return this.marginLeft;
	}
	
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	
	public int getMarginRight() {
		return this.marginRight;
	}
	
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public int getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
	}

	public int getTitleSize() {
		return this.titleSize;
	}
	
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
	
	public int getHintSize() {
		return this.hintSize;
	}
	
	public void setHintSize(int hintSize) {
		this.hintSize = hintSize;
	}
	
	public int getEmptySize() {
		return this.emptySize;
	}
	
	public void setEmptySize(int emptySize) {
		this.emptySize = emptySize;
	}
	
	public int getErrorSize() {
		return this.errorSize;
	}
	
	public void setErrorSize(int errorSize) {
		this.errorSize = errorSize;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public boolean isHighlightMatches() {
		return highlightMatches;
	}

	public void setHighlightMatches(boolean highlightMatches) {
		this.highlightMatches = highlightMatches;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public String getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public String getSuffixText() {
		return suffixText;
	}

	public void setSuffixText(String suffixText) {
		this.suffixText = suffixText;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public Typeface getHintTypeface() {
		return hintTypeface;
	}

	public void setHintTypeface(Typeface hintTypeface) {
		this.hintTypeface = hintTypeface;
	}

	public int getHintColor() {
		return hintColor;
	}

	public void setHintColor(int hintColor) {
		this.hintColor = hintColor;
	}
	
	public Typeface getEmptyTypeface() {
		return emptyTypeface;
	}

	public void setEmptyTypeface(Typeface emptyTypeface) {
		this.emptyTypeface = emptyTypeface;
	}

	public int getEmptyColor() {
		return emptyColor;
	}

	public void setEmptyColor(int emptyColor) {
		this.emptyColor = emptyColor;
	}
	
	public Typeface getErrorTypeface() {
		return errorTypeface;
	}

	public void setErrorTypeface(Typeface errorTypeface) {
		this.errorTypeface = errorTypeface;
	}

	public int getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(int errorColor) {
		this.errorColor = errorColor;
	}
	
	public Typeface getTitleTypeface() {
		return titleTypeface;
	}

	public void setTitleTypeface(Typeface titleTypeface) {
		this.titleTypeface = titleTypeface;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
	
	public Typeface getItemTypeface() {
		return itemTypeface;
	}

	public void setItemTypeface(Typeface itemTypeface) {
		this.itemTypeface = itemTypeface;
	}

	public int getItemColor() {
		return itemColor;
	}

	public void setItemColor(int itemColor) {
		this.itemColor = itemColor;
	}

	public Typeface getFooterTypeface() {
		return footerTypeface;
	}

	/**
	 * The footer has a typeface and a color but no size field, unlike title, hint, empty and
	 * error, which each also have a size.
	 */
	public void setFooterTypeface(Typeface footerTypeface) {
		this.footerTypeface = footerTypeface;
	}

	public int getFooterColor() {
		return footerColor;
	}

	public void setFooterColor(int footerColor) {
		this.footerColor = footerColor;
	}
}
