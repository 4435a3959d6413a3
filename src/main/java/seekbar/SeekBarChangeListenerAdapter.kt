package seekbar

import android.widget.SeekBar

/**
 * A SeekBar listener that does nothing, so a caller overrides only the callbacks it needs.
 */
open class SeekBarChangeListenerAdapter : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
