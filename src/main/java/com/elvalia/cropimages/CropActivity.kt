package com.elvalia.cropimages

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import aspectratio.viewmodel.CropFragment
import com.elvalia.croppylib.data.CropRequest
import cropdata.CropResult
import imageutils.BitmapDecoder
import java.io.File
import java.io.IOException

/**
 * Crops the image at "imagepath" (decoded to at most "MAX_SIZE") with CropFragment and writes the
 * crop to "resultpath". Started for a result, it returns that path; otherwise it goes on to the
 * eraser with it. Cancelling finishes without a result.
 */
class CropActivity : AppCompatActivity(R.layout.activity_crop) {

    private var maxSize = DEFAULT_MAX_SIZE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSize = intent.getIntExtra("MAX_SIZE", DEFAULT_MAX_SIZE)

        // Decoded again after a recreation too, since the restored fragment comes back without it.
        val bitmap = intent.getStringExtra("imagepath")?.let { BitmapDecoder.decodeBitmap(it, maxSize) }
        if (bitmap == null) {
            onCropFailed()
            return
        }

        val cropFragment = supportFragmentManager.findFragmentById(R.id.cropContainer) as? CropFragment
            ?: CropFragment.newInstance(CropRequest()).also {
                supportFragmentManager.beginTransaction().add(R.id.cropContainer, it).commit()
            }
        cropFragment.setBitmap(bitmap)
        cropFragment.setOnCropResultListener { onCropped(it) }
        cropFragment.setOnCropCancelListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        cropFragment.setOnFailure { onCropFailed() }
    }

    private fun onCropped(cropResult: CropResult) {
        val resultPath = intent.getStringExtra("resultpath")
        if (resultPath == null) {
            onCropFailed()
            return
        }
        try {
            File(cropResult.croppedBitmapFilePath).copyTo(File(resultPath), overwrite = true)
        } catch (e: IOException) {
            onCropFailed()
            return
        }

        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().putExtra("resultpath", resultPath))
        } else {
            // Named by class name: this screen sits below the app, which holds the eraser.
            val intent = Intent().setClassName(this, ERASE_ACTIVITY)
            intent.putExtra("selectedImagePath", resultPath)
            intent.putExtra("MAX_SIZE", maxSize)
            intent.putExtra("isSession", false)
            startActivity(intent)
        }
        finish()
    }

    private fun onCropFailed() {
        Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_LONG).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    private companion object {
        const val DEFAULT_MAX_SIZE = 2000
        const val ERASE_ACTIVITY = "com.elvalia.background_eraser.EraseActivity"
    }
}
