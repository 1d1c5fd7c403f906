package network

import com.oblerex.korolev.loader.models.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A non-2xx answer from the server; detail is its HTTP status. */
class ApiException(val detail: Int) : Exception("HTTP $detail")

/** The app's server: each call is a GET on baseUrl + its name, with its arguments as query parameters. */
class ApiService(private val baseUrl: String, private val timeoutSeconds: Int) {
    suspend fun getRequestCode(): String = get("requestCode", emptyMap())

    suspend fun signIn(
        dplink: String, geo: String, getClick: String, dvcInf: String, addSubId1: String,
        addSubId2: String, dvcId: String, appsId: String, fcm: String
    ): Response {
        val json = JSONObject(get("signIn", linkedMapOf(
            "dplink" to dplink, "geo" to geo, "getClick" to getClick, "dvcInf" to dvcInf,
            "addSubId1" to addSubId1, "addSubId2" to addSubId2, "dvcId" to dvcId,
            "appsId" to appsId, "fcm" to fcm
        )))
        return Response(json.optString("uid", null), json.optString("url", null), json.optString("guard", null))
    }

    suspend fun trackHook(adId: String, action: Int, info: String): String =
        get("trackHook", linkedMapOf("adId" to adId, "action" to action.toString(), "info" to info))

    private suspend fun get(name: String, query: Map<String, String>): String = withContext(Dispatchers.IO) {
        val params = query.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val connection = URL(baseUrl + name + (if (params.isEmpty()) "" else "?$params"))
            .openConnection() as HttpURLConnection
        connection.connectTimeout = timeoutSeconds * 1000
        connection.readTimeout = timeoutSeconds * 1000
        try {
            val status = connection.responseCode
            if (status !in 200..299) throw ApiException(status)
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
