package com.dalrotia.merci.app.home2

/**
 * Receives the outcome of a home-card request (see ApiJsonRequest): the request tag, the response
 * or error text, and the extra parameters the request was sent with.
 */
interface DealsCallback {
    fun onRequestSuccess(reqTag: String, data: String, params: Array<Any?>)

    fun onRequestError(reqTag: String, error: String, params: Array<Any?>)
}
