package com.dalrotia.merci.app.tripcard.button

/**
 * Represents an Trip Card Button
 */
data class TripCardButton (
        /**
         * The display string for the button.
         */
        val displayName: String,

        /**
         * truth value if the button is lower priority and should be overflowed by default
         */
        val isOverflowOnly: Boolean,

        /**
         * Is this button currently enabled
         */
        var isEnabled: Boolean,

        /**
         * Button Enum type
         */
        val buttonType: TripActionType,

        /**
         * Priority
         */
        val priority: Int
)
