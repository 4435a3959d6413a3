package colorlist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel

/**
 * One swatch of the colour panel. Equality is by model only, so a selected and an unselected item
 * of one colour are equal.
 */
class ColorItem(val colorModel: ColorModel) {

    var isSelected = false

    /**
     * The check mark under the swatch shows only while it is selected.
     */
    fun getVisibility(): Int = if (isSelected) View.VISIBLE else View.INVISIBLE

    fun createDrawable(): ColorDrawable = ColorDrawable(Color.parseColor(colorModel.colorHex))

    override fun equals(other: Any?): Boolean = other is ColorItem && other.colorModel == colorModel

    override fun hashCode(): Int = colorModel.hashCode()
}
