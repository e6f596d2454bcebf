package com.ixterex.ui.viewmodel

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLConnection

/**
 * Uploads [uri]'s bytes to [alertId] with [caption], then refreshes the selected
 * alert and reloads the list. Throws when the file cannot be read.
 */
internal suspend fun AlertsViewModel.attachMediaUpload(
  context: Context,
  alertId: String,
  uri: Uri,
  caption: String,
) {
  val resolver = context.contentResolver
  // Reads on the IO dispatcher; a null stream or read failure throws here, so nothing is uploaded.
  val bytes =
    withContext(Dispatchers.IO) { resolver.openInputStream(uri)?.use { it.readBytes() } }
      ?: error("Fichier illisible")
  api.uploadAlertMedia(
    alertId = alertId,
    fileName = displayName(uri, resolver),
    mimeType = imageContentType(context, uri),
    bytes = bytes,
    caption = caption,
  )
  // Refetches the alert so the selection includes the new media.
  _state.value = _state.value.copy(saving = false, selected = api.adminAlert(alertId))
  loadAll()
}

/** The picked file's type as the resolver reports it, else guessed from its name, else JPEG. */
internal fun imageContentType(context: Context, uri: Uri): String =
  context.contentResolver.getType(uri) ?: URLConnection.guessContentTypeFromName(uri.toString()) ?: "image/jpeg"
