/*
 * Key function that returns null for every item, whatever item it gets.
 */
package com.ixterex.ui.screens

internal object TrackingNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
