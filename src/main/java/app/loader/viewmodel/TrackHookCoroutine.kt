/*
 * Reports a tracking hook (ad id, action code, info) through the API service and logs the response
 * or the stack trace. Nothing is posted to the view model, and any Exception is swallowed.
 */
package app.loader.viewmodel

import android.util.Log
import kotlinx.coroutines.CoroutineScope

suspend fun trackHookCoroutine(
    viewModel: LoaderViewModel,
    adId: String,
    action: Int,
    info: String
) {
    try {
        viewModel.apiProvider.service()?.trackHook(adId, action, info).apply {
            Log.d("TrackHook", this.toString())
        }
    } catch (ex: Exception) {
        Log.d("TrackHook", ex.stackTraceToString())
    }
}

/** The coroutine block that LaunchTask hands to launch from Java: it runs trackHookCoroutine. */
class TrackHookCoroutine(
    private val viewModel: LoaderViewModel,
    private val adId: String,
    private val action: Int,
    private val info: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope passed in is ignored; the call runs in whatever coroutine invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) = trackHookCoroutine(viewModel, adId, action, info)
}
