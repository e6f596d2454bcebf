package com.ixterex.ui.viewmodel

/** Status scope of the account listing. */
enum class AccountFilter { ALL, ACTIVE, DISABLED }
