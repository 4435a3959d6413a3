/*
 * Holds a size input's view type with mutable width and height values.
 */
package sizeinput2

import com.elvalia.croppylib.inputview.SizeInputViewType

data class SizeInputData(
    val type: SizeInputViewType,
    var widthValue: Float,
    var heightValue: Float
)
