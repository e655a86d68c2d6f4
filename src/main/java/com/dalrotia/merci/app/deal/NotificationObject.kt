/*
 * Immutable value pairing a card URL with a card expiry Date.
 */
package com.dalrotia.merci.app.deal

import java.util.Date

data class NotificationObject(val cardUrl: String, val cardExpiry: Date)
