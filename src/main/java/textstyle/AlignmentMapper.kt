/*
 * Maps the editor's three alignment choices to Android text layout alignment; the mapping covers
 * every AlignmentType, so the when needs no else branch.
 */
package textstyle

import android.text.Layout
import com.elvalia.texteditorlib.ui.view.alignment.AlignmentType

object AlignmentMapper {

    fun toLayoutAlignment(alignmentType: AlignmentType): Layout.Alignment {
        return when (alignmentType) {
            AlignmentType.LEFT -> Layout.Alignment.ALIGN_NORMAL
            AlignmentType.CENTER -> Layout.Alignment.ALIGN_CENTER
            // ALIGN_OPPOSITE is the trailing edge, so right-to-left text aligns to the left.
            AlignmentType.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
        }
    }
}
