// Stand-in for the ad library's view model that keeps a screen's native-ad dialog
// (ads.AdViewModel). With no ads available the dialog it is given shows nothing.
package ads

import androidx.lifecycle.ViewModel
import com.elvalia.adlib.AdNativeDialog

class AdViewModel : ViewModel() {

    private var dialog: AdNativeDialog? = null

    fun showAd(adNativeDialog: AdNativeDialog) {
        dialog = adNativeDialog
        adNativeDialog.show()
    }

    fun clearAd() {
        dialog?.dismiss()
        dialog = null
    }
}
