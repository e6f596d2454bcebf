package com.ixterex.ui.screens

// Default content type for list items: none.
object AlertsAdminPaneNullKey : (Any?) -> Nothing? {
	/**
	 * Gives every item a null content type, so all rows are treated as one type.
	 */
	override fun invoke(item: Any?): Nothing? = null
}
