package com.ixterex

import androidx.navigation.PopUpToBuilder

internal object EscapeToDecoyPopUpTo : Function1<PopUpToBuilder, Unit> {
    /**
     * Inclusive, so the popUpTo target itself is also removed from the back stack.
     */
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
