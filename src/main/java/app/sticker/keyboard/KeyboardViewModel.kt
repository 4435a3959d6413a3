/*
 * Loads sticker categories once, when the view model is created, and exposes them as LiveData for
 * the keyboard screen, together with the ids of categories that hold unseen new collections and
 * with tab selection updates. The repository query runs on the io scheduler and its results arrive
 * on the main thread, where each one is wrapped in a CategoryListState. Selecting a tab marks
 * collections as seen through the repository and logs an analytics name for the category.
 */
package app.sticker.keyboard

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.errorreporting.ErrorReporter
import app.resource.Resource
import extensions.addDisposable
import app.viewmodel.DisposableViewModel
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.asset.model.AssetStickerCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import sticker.collection.StickerLibrary
import app.analytics.StickerAnalytics

class KeyboardViewModel(application: Application) : DisposableViewModel(application) {

    private val repository = StickerLibrary.getInstance(application.applicationContext)

    /**
     * -1 means no tab has been selected yet; selectTab uses it to skip marking and posting on the
     * very first selection.
     */
    private var selectedTabIndex = -1

    private val categoryStateLiveData = MutableLiveData<CategoryListState>()
    private val selectedIndexLiveData = MutableLiveData<Int>()

    init {
        // Subscribed in init so loading starts as soon as the view model exists; the subscription
        // is kept in compositeDisposable.
        val disposable = repository.getCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handleCategoriesResult, this::onError)

        compositeDisposable.addDisposable(disposable)
    }

    private fun handleCategoriesResult(resource: Resource<List<StickerCategory>>) {
        val newCategoryIds = getNewCategoryIds(resource)
        categoryStateLiveData.postValue(CategoryListState(resource, newCategoryIds))
    }

    private fun onError(throwable: Throwable) {
        ErrorReporter.instance.reportError(throwable)
    }

    /**
     * A category counts as new when at least one of its collections is flagged new and the
     * repository has not recorded that collection as seen. A category with one new unseen
     * collection yields its id, while one whose only new collection was seen does not. Error and
     * loading results give an empty list.
     */
    fun getNewCategoryIds(resource: Resource<List<StickerCategory>>): List<String> {
        return when (resource.getStatus()) {
            Status.SUCCESS -> {
                val outList = arrayListOf<String>()
                for (category in resource.getData()!!) {
                    val categoryUniqueId = category.categoryId
                    var isNewCategory = false
                    for (collectionMetadata in category.collectionMetadataList) {
                        if (collectionMetadata.isNew && !isCollectionSeen(collectionMetadata.collectionId)) {
                            isNewCategory = true
                        }
                    }
                    if (isNewCategory) {
                        outList.add(categoryUniqueId)
                    }
                }
                outList
            }
            Status.ERROR, Status.LOADING -> arrayListOf()
        }
    }

    fun getSelectedIndexUpdates(): LiveData<Int> = selectedIndexLiveData

    fun getCategoryStateUpdates(): LiveData<CategoryListState> = categoryStateLiveData

    /**
     * Scans the current category list for the sticker's category id. If several tabs match, the
     * last index wins, and -1 means there is no list yet or no match.
     */
    fun findTabIndex(marketDetail: MarketDetailModel.Sticker): Int {
        var result = -1
        getCategoryStateUpdates().value?.categories?.forEachIndexed { i, keyboardCategory ->
            if (keyboardCategory.category.categoryId == marketDetail.sticker.categoryId) {
                result = i
            }
        }

        return result
    }

    fun isCollectionSeen(collectionId: Int): Boolean {
        return repository.isNewCollectionSeen(collectionId)
    }

    fun onTabSelected(newSelectedTabIndex: Int) {
        getCategoryStateUpdates().value?.categories?.getOrNull(newSelectedTabIndex)?.let { category ->
            val json = if (category.category is AssetStickerCategory) {
                repository.getCategoryName(category.category.categoryId)
            } else {
                // Non-asset categories are logged by their display name, with every character
                // outside A-Z, a-z and 0-9 replaced by an underscore, so "Cats & Dogs" becomes
                // "Cats___Dogs".
                category.category.categoryName.replace("[^A-Za-z0-9]".toRegex(), "_")
            }
            StickerAnalytics.logCategory(json)
        }
    }

    fun selectTab(newSelectedTabIndex: Int) {
        if (selectedTabIndex == newSelectedTabIndex) {
            return
        }
        if (selectedTabIndex != -1) {
            categoryStateLiveData.value?.let {
                for (viewedCollectionId in it.getCollectionIds(newSelectedTabIndex)) {
                    markCollectionSeen(viewedCollectionId)
                }
            }
            selectedIndexLiveData.postValue(selectedTabIndex)
        }
        selectedTabIndex = newSelectedTabIndex
        onTabSelected(newSelectedTabIndex)
    }

    fun markCollectionSeen(collectionId: Int) {
        repository.setNewCollectionSeen(collectionId)
    }
}
