package com.ixterex.ui.screens

/** Default content type: null for every item. */
object MapScreenMapScreenInvokeLambdaInlinedItemsDefaultClosure2x3x1 : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
