/*
 * Pairs a tab's drawable and string resource ids with the ProgressControlMode it selects.
 */
package app.brushes

import com.elvalia.imagesketchlib.progresscontroller.ProgressControlMode

data class ProgressControllerTabItem(
    val tabIcon: Int,
    val tabName: Int,
    val tabMode: ProgressControlMode
)
