package com.ixterex

import android.app.Application

import com.ixterex.data.remote.IxteRexApi
import com.ixterex.data.session.SessionStore

/**
 * Application class — manual dependency injection.
 * Owns the single [SessionStore] and [IxteRexApi] for the process lifetime.
 */
class IxteRexApplication : Application(), androidx.work.Configuration.Provider {
    /**
     * Lazy, so the store is built on first access, after the Application context exists.
     */
    val session: SessionStore by lazy { SessionStore(this) }
    /**
     * Built on the shared session, so the first access to api also creates the session.
     */
    val api: IxteRexApi by lazy { IxteRexApi(session) }

    /** WorkManager (the report watch) initialises itself on demand from this configuration. */
    override val workManagerConfiguration: androidx.work.Configuration get() = androidx.work.Configuration.Builder().build()
}
