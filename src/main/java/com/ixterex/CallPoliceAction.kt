package com.ixterex

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class CallPoliceAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:117")))
    }
}
