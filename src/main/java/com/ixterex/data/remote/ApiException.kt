package com.ixterex.data.remote

import com.ixterex.shared.ApiError

/** A non-2xx answer of the backend: its HTTP [status] and its decoded [apiError] body. */
class ApiException(val status: Int, error: ApiError) : Exception(error.message) {
    val apiError: ApiError = error
}
