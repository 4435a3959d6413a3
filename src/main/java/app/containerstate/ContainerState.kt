package app.containerstate

import androidx.annotation.ColorRes

/**
 * The page background; a null colour leaves the view's background as it is.
 */
data class ContainerState(@ColorRes val backgroundColor: Int?)
