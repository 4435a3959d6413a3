package stickerkeyboard

import androidx.fragment.app.FragmentManager
import app.sticker.keyboard.StickerKeyboardFragment
import com.elvalia.sticker.StickerFrameLayout

/**
 * Opens the sticker keyboard panel in a host's container and closes it again. The keyboard is
 * created once per container and then shown or hidden; the sticker market opens in
 * marketContainerId.
 */
object StickerKeyboardHelper {

    fun show(
        fragmentManager: FragmentManager,
        stickerViewContainer: StickerFrameLayout,
        containerId: Int,
        marketContainerId: Int,
        onHideListener: (() -> Unit)? = null
    ) {
        val keyboard = fragmentManager.findFragmentById(containerId) as? StickerKeyboardFragment
            ?: StickerKeyboardFragment.newInstance(marketContainerId, true).also {
                fragmentManager.beginTransaction().replace(containerId, it).commitNow()
            }
        keyboard.setStickerViewContainer(stickerViewContainer)
        keyboard.setOnHideListener {
            onHideListener?.invoke() ?: hide(fragmentManager, containerId)
        }
        if (keyboard.isHidden) {
            fragmentManager.beginTransaction().show(keyboard).commitNow()
        }
    }

    fun hide(fragmentManager: FragmentManager, containerId: Int) {
        fragmentManager.findFragmentById(containerId)?.takeIf { !it.isHidden }?.let {
            fragmentManager.beginTransaction().hide(it).commitNow()
        }
    }
}
