package app.loader.viewmodel

import android.util.Log

suspend fun trackHookCoroutine(
    viewModel: LoaderViewModel,
    adId: String,
    action: Int,
    info: String
) {
    try {
        // The reply is only logged; no LiveData is updated, so callers get no success or failure
        // signal.
        viewModel.apiProvider.service()?.trackHook(adId, action, info).apply {
            Log.d("TrackHook", this.toString())
        }
    } catch (ex: Exception) {
        Log.d("TrackHook", ex.stackTraceToString())
    }
}
