package com.elvalia.maskeditlib.ui.view.data

import android.graphics.Path
import android.os.Parcel

/**
 * A Path that also records its moveTo, lineTo and quadTo calls, so a stroke can be written to a
 * Parcel and rebuilt with the same geometry after recreation.
 */
class SerializablePath : Path() {

    // Each action is its type followed by its coordinates: MOVE and LINE use x, y; QUAD uses
    // x1, y1, x2, y2.
    private val actions = ArrayList<FloatArray>()

    override fun moveTo(x: Float, y: Float) {
        actions.add(floatArrayOf(MOVE, x, y))
        super.moveTo(x, y)
    }

    override fun lineTo(x: Float, y: Float) {
        actions.add(floatArrayOf(LINE, x, y))
        super.lineTo(x, y)
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        actions.add(floatArrayOf(QUAD, x1, y1, x2, y2))
        super.quadTo(x1, y1, x2, y2)
    }

    override fun reset() {
        actions.clear()
        super.reset()
    }

    fun writeToParcel(parcel: Parcel) {
        parcel.writeInt(actions.size)
        actions.forEach { parcel.writeFloatArray(it) }
    }

    companion object {
        private const val MOVE = 0f
        private const val LINE = 1f
        private const val QUAD = 2f

        /**
         * Replays the recorded actions in the order writeToParcel wrote them.
         */
        fun createFromParcel(parcel: Parcel): SerializablePath {
            val path = SerializablePath()
            val actionCount = parcel.readInt()
            repeat(actionCount) {
                val action = parcel.createFloatArray() ?: return@repeat
                when (action[0]) {
                    MOVE -> path.moveTo(action[1], action[2])
                    LINE -> path.lineTo(action[1], action[2])
                    QUAD -> path.quadTo(action[1], action[2], action[3], action[4])
                }
            }
            return path
        }
    }
}
