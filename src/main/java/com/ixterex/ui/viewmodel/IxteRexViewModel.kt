/*
 * Keeps the report list, a loading flag and the last error as read-only state flows that screens
 * can observe, and fills them from the API. refresh reloads the list. submitReport creates a
 * report, then uploads each attachment in turn, and reports the outcome through a callback.
 * fileReport submits an existing report. Both actions reload the list only after the API call
 * succeeds. Callbacks get null on success, otherwise the API's message or the "__network__"
 * marker.
 */
package com.ixterex.ui.viewmodel

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixterex.data.remote.ApiException
import com.ixterex.data.remote.IxteRexApi
import com.ixterex.shared.CreateReportRequest
import com.ixterex.shared.ReportDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.security.MessageDigest

class IxteRexViewModel(private val api: IxteRexApi) : ViewModel() {

    private val _reports = MutableStateFlow<List<ReportDto>>(emptyList())
    val reports = _reports.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    /** Message d'erreur de l'API, ou "__network__" en cas d'erreur de connexion. */
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            // The finally block resets the flag whether the call succeeds or fails, so the loading
            // indicator cannot stay on after an error.
            _loading.value = true
            try {
                _reports.value = api.listReports().items
                _error.value = null
            } catch (e: ApiException) {
                _error.value = e.apiError.message
            } catch (e: Exception) {
                _error.value = "__network__"
            } finally {
                _loading.value = false
            }
        }
    }

    fun clearError() { _error.value = null }

    /**
     * Crée le signalement puis téléverse les pièces jointes. En cas de succès complet,
     * [onResult] reçoit null, sinon la raison (la liste est rechargée une fois le signalement créé).
     */
    fun submitReport(
        request: CreateReportRequest, attachments: List<Uri>, context: Context,
        onResult: (String?) -> Unit,
    ) {
        viewModelScope.launch {
            // If creation fails, the coroutine returns at once, so no upload is tried and the list
            // is not reloaded.
            val created = try {
                api.createReport(request)
            } catch (e: ApiException) {
                onResult(e.apiError.message); return@launch
            } catch (e: Exception) {
                onResult("__network__"); return@launch
            }
            val failed = mutableListOf<String>()
            // Uploads run one after another, and a failure does not stop the rest. With three
            // files where only the second fails, the message names just that file's display name.
            for (uri in attachments) {
                try {
                    upload(created.id, uri, context)
                } catch (e: Exception) {
                    failed += displayName(uri, context.contentResolver)
                }
            }
            // refresh starts its own coroutine and is not awaited, so onResult can run before the
            // new list arrives.
            refresh()
            onResult(
                if (failed.isEmpty()) null
                else "Pièces jointes non envoyées : ${failed.joinToString(", ")}"
            )
        }
    }

    fun fileReport(reportId: String, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            try {
                // refresh and the success callback run only if submission did not throw.
                api.submitReport(reportId)
                refresh()
                onResult(null)
            } catch (e: ApiException) {
                onResult(e.apiError.message)
            } catch (e: Exception) {
                onResult("__network__")
            }
        }
    }

    /** Téléverse une pièce jointe, somme calculée sur les mêmes octets que ceux envoyés. */
    private suspend fun upload(reportId: String, uri: Uri, context: Context) {
        val resolver = context.contentResolver
        // Reads the whole file into memory on the IO dispatcher. A null stream hits error(), which
        // throws IllegalStateException; submitReport catches it as a failed attachment.
        val bytes = withContext(Dispatchers.IO) {
            resolver.openInputStream(uri)?.use { it.readBytes() }
        } ?: error("Fichier illisible")
        val sha256 = withContext(Dispatchers.Default) { checksum(bytes) }
        // Keeps only the text after the last '/', so "docs/photo.jpg" gives "photo.jpg". A missing
        // or blank segment falls back to "piece-jointe".
        val filename = uri.lastPathSegment?.substringAfterLast('/').orEmpty().ifBlank { "piece-jointe" }
        api.uploadAttachment(reportId, filename, resolver.getType(uri) ?: "application/octet-stream", bytes, sha256)
    }
}

/** The name the picker shows for [uri], or its last path segment when the provider gives none. */
internal fun displayName(uri: Uri, resolver: ContentResolver): String =
    runCatching {
        // runCatching turns query errors into null. An empty cursor, a null cursor or a null name
        // also fall back, first to the last path segment and then to the full URI string.
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
    }.getOrNull() ?: uri.lastPathSegment ?: uri.toString()

/** SHA-256 of [bytes] in lower-case hex, as the backend checks it. */
internal fun checksum(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
