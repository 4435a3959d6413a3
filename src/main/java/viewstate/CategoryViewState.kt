package viewstate

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper

/**
 * The background categories (tabs) and where each starts in the list.
 */
class CategoryViewState(val backgroundDataWrapper: BackgroundDataWrapper)
