package com.elvalia.imagesharelib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the share screen for tools that open it as an activity. Back closes it; home closes it
 * with RESULT_OK.
 */
class ImageShareActivity : AppCompatActivity() {

    companion object {

        private const val KEY_IMAGE_FILE_PATH = "KEY_IMAGE_FILE_PATH"

        fun newIntent(context: Context, imageFilePath: String): Intent {
            return Intent(context, ImageShareActivity::class.java)
                .putExtra(KEY_IMAGE_FILE_PATH, imageFilePath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its fragment back from the manager and only rebinds it.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? ImageShareFragment
            ?: ImageShareFragment.createFragment(intent.getStringExtra(KEY_IMAGE_FILE_PATH) ?: "").also {
                supportFragmentManager.beginTransaction().add(android.R.id.content, it).commit()
            }

        fragment.setOnBackClicked { finish() }
        fragment.setOnFinished {
            setResult(RESULT_OK)
            finish()
        }
    }
}
