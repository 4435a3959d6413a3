package app.talvatec

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.DisposableViewModel
import com.elvalia.stickerlibdata.data.Sticker
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import extensions.addDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.model.CollectionFragmentArguments
import net.elvalia.stickerkeyboardlib.util.binding.ImagePreviewSize
import sticker.collection.CollectionNotDownloadedItem
import sticker.collection.StickerLibrary

/**
 * Loads the collections of one keyboard page and follows their fetch and download states.
 */
class StickerCollectionViewModel(application: Application) : DisposableViewModel(application) {

    private val repository = StickerLibrary.getInstance(application.applicationContext)

    private val stateLiveData = MutableLiveData<StickerCollectionViewState>()

    val state: LiveData<StickerCollectionViewState> = stateLiveData

    private var arguments: CollectionFragmentArguments? = null

    /**
     * Only the first arguments load; a recreated fragment gets the running state back, or loads
     * again when that load failed.
     */
    fun setArguments(arguments: CollectionFragmentArguments) {
        if (this.arguments != null) {
            return
        }
        this.arguments = arguments
        val imagePreviewSize = if (arguments.spanCount > 4) ImagePreviewSize.THUMBNAIL else ImagePreviewSize.ORIGINAL
        compositeDisposable.addDisposable(
            repository.getCollections(arguments.collectionMetadataList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ collections ->
                    stateLiveData.value = StickerCollectionViewState(collections, imagePreviewSize)
                }, { this.arguments = null })
        )
    }

    /**
     * The sticker's position among the downloaded stickers of this page, -1 when it is not there.
     */
    fun getStickerIndex(sticker: Sticker): Int {
        val collections = stateLiveData.value?.collections ?: return -1
        return collections.mapNotNull { it.getData() as? StickerCollectionEntity }
            .flatMap { stateLiveData.value!!.getStickers(it) }
            .indexOf(sticker)
    }

    fun onNotDownloadedItemClick(collectionNotDownloadedItem: CollectionNotDownloadedItem) {
        repository.requestCollectionDownload(collectionNotDownloadedItem)
    }
}
