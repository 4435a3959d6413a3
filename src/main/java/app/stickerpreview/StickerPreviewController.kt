package app.stickerpreview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.elvalia.sticker.StickerFrameLayout
import com.elvalia.sticker.StickerView
import com.elvalia.stickerlibdata.data.Sticker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Puts a chosen sticker on the photo: its file is decoded off the main thread and added to the
 * sticker container as a new StickerView.
 */
class StickerPreviewController(private val application: Application) {

    private val disposables = CompositeDisposable()

    fun show(sticker: Sticker, stickerViewContainer: StickerFrameLayout) {
        disposables.add(
            Single.fromCallable { decode(sticker) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    stickerViewContainer.addSticker(StickerView(stickerViewContainer.context, bitmap))
                }, {
                    Toast.makeText(application, "Sticker can not be loaded", Toast.LENGTH_SHORT).show()
                })
        )
    }

    private fun decode(sticker: Sticker): Bitmap {
        val file = File(sticker.filePath)
        return BitmapFactory.decodeFile(file.absolutePath)
            ?: throw IllegalStateException("Sticker can not be decoded: ${sticker.filePath}")
    }

    /**
     * Stops stickers still being decoded; stickers already on the photo stay.
     */
    fun release() {
        disposables.clear()
    }
}
