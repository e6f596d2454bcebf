package com.ixterex

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OpenHelpAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // Opens a fixed web address with whatever app handles ACTION_VIEW for it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.cm")))
    }
}
