package com.ixterex

import com.ixterex.ui.viewmodel.AuthViewModel

internal class MainActivityAppContentClosure1x3(private val receiver: AuthViewModel) : () -> Unit {
    /**
     * Same action as Closure1x1: it cancels the pending challenge.
     */
    override fun invoke() {
        receiver.cancelChallenge()
    }
}
