/*
 * Sends the nine sign-in fields through the API service and posts the response object to
 * signInResult as a success; any Exception is caught and posted as an error holding its message.
 */
package app.loader.viewmodel

import android.util.Log
import result.RequestResult
import result.Status

suspend fun signInCoroutine(
    viewModel: LoaderViewModel,
    dplink: String,
    geo: String,
    getClick: String,
    dvcInf: String,
    addSubId1: String,
    addSubId2: String,
    dvcId: String,
    appsId: String,
    fcm: String
) {
    try {
        viewModel.apiProvider.service()?.signIn(
            dplink,
            geo,
            getClick,
            dvcInf,
            addSubId1,
            addSubId2,
            dvcId,
            appsId,
            fcm
        ).apply {
            Log.d("SignIn", this.toString())
            // A null service still posts SUCCESS, with null data, because apply runs on the null
            // receiver.
            viewModel.signInResult.value = RequestResult(Status.SUCCESS, this, null)
        }
    } catch (ex: Exception) {
        // A missing message becomes the text "null".
        viewModel.signInResult.value = RequestResult(Status.ERROR, null, ex.message.toString())
        Log.d("SignIn", ex.stackTraceToString())
    }
}
