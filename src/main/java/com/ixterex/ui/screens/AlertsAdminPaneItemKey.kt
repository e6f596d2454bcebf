package com.ixterex.ui.screens

class AlertsAdminPaneItemKey(
	private val key: (Any?) -> Any,
	private val items: List<Any?>,
) : (Int) -> Any {
	/**
	 * Applies the caller's key function to the item at this index.
	 */
	override fun invoke(index: Int): Any = key(items[index])
}
