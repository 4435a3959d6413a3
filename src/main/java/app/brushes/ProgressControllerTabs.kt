/*
 * Builds ordered tab lists for a progress controller, and each call returns a new ArrayList, so a
 * caller can change its list without affecting later results. The black-and-white list is the
 * default list with BLACK_WHITE inserted before opacity. The glitch list is the black-and-white
 * list with GLITCH_HORIZONTAL and its own icon and label in place of thickness. The horizontal,
 * vertical and opacity tabs use the same drawable and string ids in all three lists.
 */
package app.brushes

import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.progresscontroller.ProgressControlMode

object ProgressControllerTabs {
    /**
     * Four tabs in a fixed order: thickness, horizontal, vertical, and opacity last.
     */
    fun getDefaultTabs(): ArrayList<ProgressControllerTabItem> {
        return arrayListOf(
            ProgressControllerTabItem(
                R.drawable.ic_sketch_thickness,
                R.string.sketch_lib_tab_item_thickness,
                ProgressControlMode.THICKNESS
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_horizontal,
                R.string.collage_lib_context_button_horizontal,
                ProgressControlMode.HORIZONTAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_vertical,
                R.string.collage_lib_context_button_vertical,
                ProgressControlMode.VERTICAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_opacity,
                R.string.hdr_fx_opacity,
                ProgressControlMode.OPACITY
            )
        )
    }

    /**
     * Five tabs: the default set with BLACK_WHITE placed fourth, just before opacity.
     */
    fun getTabsWithBlackWhite(): ArrayList<ProgressControllerTabItem> {
        return arrayListOf(
            ProgressControllerTabItem(
                R.drawable.ic_sketch_thickness,
                R.string.sketch_lib_tab_item_thickness,
                ProgressControlMode.THICKNESS
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_horizontal,
                R.string.collage_lib_context_button_horizontal,
                ProgressControlMode.HORIZONTAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_vertical,
                R.string.collage_lib_context_button_vertical,
                ProgressControlMode.VERTICAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_black_white,
                R.string.progress_controller_tab_black_and_white,
                ProgressControlMode.BLACK_WHITE
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_opacity,
                R.string.hdr_fx_opacity,
                ProgressControlMode.OPACITY
            )
        )
    }

    /**
     * Five tabs. The first uses the glitch icon and label with GLITCH_HORIZONTAL instead of
     * thickness, and the other four match getTabsWithBlackWhite in the same order.
     */
    fun getGlitchTabs(): ArrayList<ProgressControllerTabItem> {
        return arrayListOf(
            ProgressControllerTabItem(
                R.drawable.ic_sketch_glitch,
                R.string.sketch_lib_tab_item_glitch,
                ProgressControlMode.GLITCH_HORIZONTAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_horizontal,
                R.string.collage_lib_context_button_horizontal,
                ProgressControlMode.HORIZONTAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_vertical,
                R.string.collage_lib_context_button_vertical,
                ProgressControlMode.VERTICAL
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_black_white,
                R.string.progress_controller_tab_black_and_white,
                ProgressControlMode.BLACK_WHITE
            ),
            ProgressControllerTabItem(
                R.drawable.ic_sketch_opacity,
                R.string.hdr_fx_opacity,
                ProgressControlMode.OPACITY
            )
        )
    }
}
