/*
 * Holds one snapshot of a paged account listing: the current page, its window and total, the
 * search text, the status filter, and busy and error flags.
 */
package com.ixterex.ui.viewmodel

import com.ixterex.shared.AdminUserDto

/** Paged, searchable account-listing state. */
data class AccountsUiState(
    val accounts: List<AdminUserDto> = emptyList(),
    val total: Long = 0,
    val offset: Int = 0,
    val limit: Int = PAGE_SIZE,
    val query: String = "",
    val filter: AccountFilter = AccountFilter.ALL,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
) {
    companion object {
        /**
         * Default for limit, so a fresh state describes 20 accounts starting at offset 0.
         */
        const val PAGE_SIZE = 20
    }
}
