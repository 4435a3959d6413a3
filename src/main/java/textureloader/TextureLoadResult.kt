package textureloader

/**
 * State of loading one texture's image: in progress (percent), done with the local file, or
 * failed.
 */
sealed class TextureLoadResult {

    data class Loading(val percent: Float) : TextureLoadResult()

    data class Success(val filePath: String?) : TextureLoadResult()

    data class Error(val throwable: Throwable) : TextureLoadResult()

    val isLoading: Boolean
        get() = this is Loading

    val isSuccess: Boolean
        get() = this is Success

    val progress: Float
        get() = when (this) {
            is Loading -> percent
            is Success -> 100f
            is Error -> 0f
        }
}
