package com.dalrotia.merci.app.deal;

/**
 * A saved traveller profile, stored as a generic booking form whose fields are reused for the
 * profile values (see TravelJsonParser.parsePassengers for the mapping): description = frequent
 * flyer number as the profile shows and requests it (the login's TYPE_1, or the edit form's
 * number), subtitle = title, descriptionText = first name, buttonText = last name, errorMessage =
 * date of birth (yyyyMMdd + 4 characters), helperText = emergency contact nationality, country =
 * nationality, placeholder = frequent flyer programme, inputValue = frequent flyer number as sent
 * back and prefilled at check-in, defaultValue = PIN, formatPattern = tier code, maxLength = tier
 * name, validationPattern = miles, iconName = email, linkUrl = meal preference, tooltip =
 * emergency contact name.
 * The inner parts hold the phones (pageType), the identity document (header), the contact address
 * (field) and the billing address (footer). Gson serialises the whole form into the cache.
 */
public class BookingForm {

    private boolean active;
    private String description;
    private String subtitle;
    private String descriptionText;
    private String buttonText;
    private String errorMessage;
    private String helperText;
    private CountryEntry country;
    private String placeholder;
    private String inputValue;
    private String defaultValue;
    private String formatPattern;
    private String maxLength;
    private String validationPattern;
    private String iconName;
    private String linkUrl;
    private String tooltip;
    private Field field;
    private Footer footer;
    private Button2 pageType;
    private Header header;

    public void setActive(boolean value) {
        this.active = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHelperText(String value) {
        this.helperText = value;
    }

    /** The emergency contact nationality. */
    public String getHint() {
        return helperText;
    }

    public CountryEntry getCountry() {
        return country;
    }

    public void setCountry(CountryEntry country) {
        this.country = country;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getValidationPattern() {
        return validationPattern;
    }

    public void setValidationPattern(String validationPattern) {
        this.validationPattern = validationPattern;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /** The first name, as the user is greeted; same as {@link #getDescriptionText()}. */
    public String getUsername() {
        return descriptionText;
    }

    /** Same as {@link #getButtonText()}. */
    public String getLastName() {
        return buttonText;
    }

    /** The date of birth; same as {@link #getErrorMessage()}. */
    public String getDate() {
        return errorMessage;
    }

    /** Same as {@link #getInputValue()}. */
    public String getFrequentFlyerNumber() {
        return inputValue;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Footer getFooter() {
        return footer;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    public Button2 getPageType() {
        return pageType;
    }

    public void setPageType(Button2 pageType) {
        this.pageType = pageType;
    }

    /** The phones part; same as {@link #getPageType()}. */
    public Button2 getNextButton() {
        return pageType;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Contact address: name = city, label = zip code, type = email, value = contact name,
     * format = first address line, minValue = second address line, placeholder = company name,
     * options = state, maxValue = country.
     */
    public class Field {

        private String name;
        private String label;
        private String type;
        private String value;
        private String format;
        private String minValue;
        private String placeholder;
        private String options;
        private String maxValue;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getMinValue() {
            return minValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public String getOptions() {
            return options;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public String getAddressLine1() {
            return format;
        }

        public String getAddressLine2() {
            return minValue;
        }

        public String getAddressLine3() {
            return placeholder;
        }

        public String getAddressLine4() {
            return name;
        }

        public String getAddressLine5() {
            return options;
        }

        public String getAddressLine6() {
            return label;
        }

        /** The stored contact address has six lines. */
        public String getAddressLine7() {
            return null;
        }

        public String getAddressLine8() {
            return null;
        }

        public String getCountry() {
            return maxValue;
        }
    }

    /**
     * Billing address: caption = first line, actionText = second line, label = city, link = state,
     * note = zip code, secondaryText = country; visible = same as the contact address.
     */
    public class Footer {

        private boolean visible;
        private String caption;
        private String actionText;
        private String label;
        private String link;
        private String note;
        private String secondaryText;

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getSecondaryText() {
            return secondaryText;
        }

        public void setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
        }

        public String getBillingLine1() {
            return caption;
        }

        public String getBillingLine2() {
            return actionText;
        }

        public String getBillingLine3() {
            return label;
        }

        public String getBillingLine4() {
            return link;
        }

        public String getBillingLine5() {
            return note;
        }

        public String getBillingLine6() {
            return secondaryText;
        }
    }

    /**
     * Phones: color = mobile, url = home phone, action = business phone, tooltip = mobile phone,
     * height = mobile phone country code, width = home phone country code, label = mobile dial
     * code, style = emergency phone, icon = emergency dial code. The country names found for the
     * mobile and emergency dial codes are kept for display.
     */
    public class Button2 {

        private String color;
        private String url;
        private String action;
        private String tooltip;
        private String height;
        private String width;
        private String label;
        private String style;
        private String icon;
        private String mobilePhoneCountry;
        private String emergencyPhoneCountry;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMobilePhone() {
            return color;
        }

        public String getEmergencyPhone() {
            return style;
        }

        /** The mobile dial code. */
        public String getDialCode() {
            return label;
        }

        public void setMobilePhoneCountry(String value) {
            this.mobilePhoneCountry = value;
        }

        /** Country name of the mobile dial code. */
        public String getCountry() {
            return mobilePhoneCountry;
        }

        public void setEmergencyPhoneCountry(String value) {
            this.emergencyPhoneCountry = value;
        }
    }

    /**
     * Identity document: subtitle = number, title = type, iconUrl = expiry date, color = issuing
     * country, imageUrl = issue date, text = nationality. Dates are yyyyMMdd + 4 characters.
     */
    public class Header {

        private String subtitle;
        private String title;
        private String iconUrl;
        private String color;
        private String imageUrl;
        private String text;

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /** The issue date. */
        public String getFlag() {
            return imageUrl;
        }

        /** The expiry date. */
        public String getLastUpdated() {
            return iconUrl;
        }
    }
}
