package com.ixterex.ui.screens

/** Default content type: null for every item. */
object MapCityNullKey : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
