/*
 * Describes where a piece of media comes from: an asset URI, a remote file with an optional
 * download result, or a drawable resource id. UriSource and ResourceSource define equality and
 * hash by their single field, so two instances holding the same value compare equal. FileSource
 * gets the same behaviour from being a data class.
 */
package mediaload

import com.elvalia.homepagelib.template.internal.downloader.DownloadResult

sealed class MediaSource {

    class UriSource(val mediaUri: String) : MediaSource() {

        /**
         * Labels this case Asset, which matches what MediaSourceResolver builds it from.
         */
        override fun toString(): String {
            return "Asset(mediaUri=$mediaUri)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UriSource) return false
            if (mediaUri != other.mediaUri) return false

            return true
        }

        override fun hashCode(): Int {
            return mediaUri.hashCode()
        }

    }

    /**
     * MediaSourceResolver creates this with a null fileDownloadState, so null means no download
     * result is attached yet.
     */
    data class FileSource(
        val mediaUri: String,
        val fileDownloadState: DownloadResult?
    ) : MediaSource() {

        override fun toString(): String {
            return "File(mediaUri=$mediaUri, fileDownloadState=$fileDownloadState)"
        }

    }

    class ResourceSource(val drawableRes: Int) : MediaSource() {

        override fun toString(): String {
            return "Resource(drawableRes=$drawableRes)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResourceSource) return false

            if (drawableRes != other.drawableRes) return false

            return true
        }

        override fun hashCode(): Int {
            return drawableRes.hashCode()
        }

    }

}
