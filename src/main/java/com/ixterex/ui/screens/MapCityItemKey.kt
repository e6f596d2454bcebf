package com.ixterex.ui.screens

/** Index-based key lookup: applies the [key] extractor to the item at the given index. */
public class MapCityItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or the list lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
