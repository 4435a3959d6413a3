/*
 * Holds a size input's view type and its mutable width and height.
 */
package sizeinput

import com.elvalia.croprectlib.inputview.SizeInputViewType

data class SizeInputData(
    val type: SizeInputViewType,
    var widthValue: Float,
    var heightValue: Float,
)
