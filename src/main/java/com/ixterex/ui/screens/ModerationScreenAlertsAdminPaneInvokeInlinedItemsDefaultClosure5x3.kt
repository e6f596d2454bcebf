package com.ixterex.ui.screens

class ModerationScreenAlertsAdminPaneInvokeInlinedItemsDefaultClosure5x3(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	/**
	 * Applies the caller's content-type function to the item at this index.
	 */
	override fun invoke(p1: Int): Any? = contentType(items[p1])
}
