package com.ixterex.ui.screens

/** Index-based content-type lookup: applies [contentType] to the item at the given index. */
public class MapCityItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items; the result is whatever contentType returns for that item.
     */
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
