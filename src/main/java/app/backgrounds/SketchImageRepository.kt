/*
 * Fetches a file for an image URL through FileBox and wraps the resulting publisher in a Flowable.
 * Each FileBoxResponse it emits is mapped one to one into an ImageResult.
 */
package app.backgrounds

import app.files.FileBox
import app.files.FileBoxRequest
import app.files.FileBoxResponse
import io.reactivex.Flowable
import sketchimage.ImageResult

class SketchImageRepository(private val fileBox: FileBox) {
    fun loadImage(imageUrl: String): Flowable<ImageResult> {
        return Flowable.fromPublisher(fileBox.request(
            FileBoxRequest(imageUrl)
        )).map(SketchImageRepository.Companion::toImageResult)
    }

    companion object {
        /**
         * Wraps the response without inspecting or filtering it.
         */
        private fun toImageResult(fileBoxResponse: FileBoxResponse): ImageResult {
            return ImageResult(fileBoxResponse)
        }
    }
}
