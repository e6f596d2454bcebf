package com.ixterex.ui.screens

class AlertsAdminPaneItemContentType(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>,
) : (Int) -> Any? {
	/**
	 * Applies the caller's content-type function to the item at this index.
	 */
	override fun invoke(index: Int): Any? = contentType(items[index])
}
