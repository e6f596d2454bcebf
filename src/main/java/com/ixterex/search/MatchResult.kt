/*
 * Holds an integer match score together with its deduplicated explanation strings.
 */
package com.ixterex.search

data class MatchResult(
    val score: Int,
    val reasons: List<String>
)
