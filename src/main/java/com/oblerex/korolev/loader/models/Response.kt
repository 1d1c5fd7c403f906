package com.oblerex.korolev.loader.models

/** The server's answer to a sign-in. */
class Response(val uid: String?, val url: String?, val guard: String?) {
    override fun toString() = "Response(uid=$uid, url=$url, guard=$guard)"
}
