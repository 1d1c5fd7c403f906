/*
 * Fetches a request code from the view model's API service and posts its string form to
 * requestCodeResult as a success, or posts an error carrying the ApiException detail.
 */
package app.loader.viewmodel

import android.util.Log
import network.ApiException
import result.RequestResult
import result.Status

suspend fun requestCodeCoroutine(viewModel: LoaderViewModel) {
    try {
        // With no service the safe call yields null, and apply still runs, so the success result
        // holds the text "null".
        viewModel.apiProvider.service()?.getRequestCode().apply {
            Log.d("RequestCode", this.toString())
            viewModel.requestCodeResult.value =
                RequestResult(Status.SUCCESS, this.toString(), null)
        }
    } catch (ex: ApiException) {
        viewModel.requestCodeResult.value = RequestResult(Status.ERROR, null, ex.detail.toString())
        Log.d("RequestCode", ex.stackTraceToString())
    }
}
