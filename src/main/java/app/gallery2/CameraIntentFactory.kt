package app.gallery2

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

object CameraIntentFactory {

    /**
     * Asks a camera app to write the photo to imageUri, with the right to write it.
     */
    fun createIntent(imageUri: Uri): Intent {
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
