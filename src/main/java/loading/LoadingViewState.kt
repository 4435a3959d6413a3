package loading

class LoadingViewState(val isLoading: Boolean)
