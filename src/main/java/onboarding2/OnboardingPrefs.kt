/*
 * Records in the private "segmentation" preferences file whether background and motion onboarding
 * have been completed. The type-based methods route each OnBoardType to its own flag. Flags read
 * false until set, and the setters only ever write true.
 */
package onboarding2

import android.content.Context
import com.elvalia.segmentationuilib.util.onboarding.OnBoardType

class OnboardingPrefs(private val context: Context) {
  private val preferences = context.getSharedPreferences(
      KEY_SEGMENTATION_PREF_NAME,
      Context.MODE_PRIVATE
  )

  fun isBackgroundOnboarded(): Boolean {
    return preferences.getBoolean(KEY_BACKGROUND_ONBOARD, false)
  }

  fun isMotionOnboarded(): Boolean {
    return preferences.getBoolean(KEY_MOTION_ONBOARD, false)
  }

  /**
   * The when has no else branch, so a new OnBoardType value needs a branch here and in
   * setOnboarded.
   */
  fun isOnboarded(onBoardType: OnBoardType): Boolean {
    return when (onBoardType) {
      OnBoardType.BACKGROUND -> isBackgroundOnboarded()
      OnBoardType.MOTION -> isMotionOnboarded()
    }
  }

  fun setOnboarded(onBoardType: OnBoardType) {
    return when (onBoardType) {
      OnBoardType.BACKGROUND -> setBackgroundOnboarded()
      OnBoardType.MOTION -> setMotionOnboarded()
    }
  }

  fun setBackgroundOnboarded() {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // read right after this sees true.
    preferences.edit().putBoolean(KEY_BACKGROUND_ONBOARD, true).apply()
  }

  fun setMotionOnboarded() {
    preferences.edit().putBoolean(KEY_MOTION_ONBOARD, true).apply()
  }

  companion object {
    private const val KEY_SEGMENTATION_PREF_NAME = "segmentation"
    private const val KEY_BACKGROUND_ONBOARD = "KEY_BACKGROUND_ONBOARD"
    private const val KEY_MOTION_ONBOARD = "KEY_MOTION_ONBOARD"
  }
}
