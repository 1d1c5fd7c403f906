package support

import network.ApiService

/**
 * Gives the API client. Dependency(seconds) makes the client, with that time-out, on the base
 * url from the system property api.url; Dependency(inner) hands on to the inner one.
 */
class Dependency private constructor(private val inner: Dependency?, private val timeoutSeconds: Int) {
    constructor(timeoutSeconds: Int) : this(null, timeoutSeconds)
    constructor(inner: Dependency) : this(inner, inner.timeoutSeconds)

    private val client by lazy {
        ApiService(System.getProperty("api.url", "http://localhost:8080/"), timeoutSeconds)
    }

    fun service(): ApiService? = if (inner != null) inner.service() else client
}
