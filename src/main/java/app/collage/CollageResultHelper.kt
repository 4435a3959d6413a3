/*
 * Carries a CollageResultData between screens inside an Intent extra under a single private key.
 */
package app.collage

import android.content.Intent
import com.elvalia.collagelib.data.CollageMediaUriData
import com.elvalia.collagelib.data.result.CollageResultData

private const val collageResultDataExtra = "collage_result_data"

object CollageResultHelper {

    fun createResultIntent (mediaUriList : List<CollageMediaUriData>, canEdit : Boolean, canRetakePhoto : Boolean): Intent {

        val intent = Intent()

        val collageResultData = CollageResultData(mediaUriList, canEdit, canRetakePhoto)
        intent.putExtra(collageResultDataExtra, collageResultData)

        return intent
    }

    fun getResultData (intent : Intent?): CollageResultData? {
        // Returns null when the intent is null or lacks the extra.
        return intent?.getParcelableExtra(collageResultDataExtra)
    }

}
