package nj

/**
 * Loading state of a filter model's files. Loaders set Loading once the model can be rendered.
 */
sealed class FilterLoadingState {
    object Idle : FilterLoadingState()

    object Loading : FilterLoadingState()

    data class Progress(val progress: Float) : FilterLoadingState()

    data class Error(val error: Throwable) : FilterLoadingState()
}
