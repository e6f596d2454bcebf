package com.ixterex.ui.screens

class ModerationScreenAlertsAdminPaneInvokeInlinedItemsDefaultClosure5x2(
	private val key: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	/**
	 * Applies the caller's key function to the item at this index.
	 */
	override fun invoke(p1: Int): Any = key(items[p1])
}
