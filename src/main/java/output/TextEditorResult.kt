package output

import android.graphics.Bitmap
import com.elvalia.texteditorlib.ui.data.model.TextEditorFragmentConfig

/**
 * What the text editor hands back: the photo with its texts drawn in, and the items to reopen
 * them with.
 */
data class TextEditorResult(
    val bitmap: Bitmap?,
    val config: TextEditorFragmentConfig
)
