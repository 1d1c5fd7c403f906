package result

enum class Status { SUCCESS, ERROR }

class RequestResult(
    @JvmField val status: Status,
    @JvmField val data: Any?,
    @JvmField val message: String?
)
