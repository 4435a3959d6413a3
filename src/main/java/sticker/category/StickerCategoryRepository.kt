/*
 * Builds the stream of sticker categories shown to the user. It first emits a loading state. If
 * the handler allows it, it then fetches remote categories, filters them by app type and country,
 * and saves them locally in the background. Independently, it joins the asset categories with the
 * locally stored ones through the merger and emits each merged list as a success.
 */
package sticker.category

import android.content.Context
import app.resource.Resource
import repository.RepositoryHandler
import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.asset.category.AssetCategoryDataSource
import com.elvalia.stickerlibdata.data.db.category.LocalCategoryDataSource
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import com.elvalia.stickerlibdata.data.remote.category.RemoteCategoryDataSource
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCategory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import sticker.category.StickerCategoryMerger.Companion.combineLatestCategories
import app.sticker.filter.AppTypeMatcher
import country.CountryCodeProvider

internal class StickerCategoryRepository constructor(
    val context: Context,
    val assetCategoryDataSource: AssetCategoryDataSource,
    val remoteCategoryDataSource: RemoteCategoryDataSource,
    val localCategoryDataSource: LocalCategoryDataSource,
    val stickerKeyboardPreferences: StickerKeyboardPreferences
) {

    //CATEGORIES
    private fun filterAvailableAppTypes(
        stickerCategoryEntityList: List<RemoteStickerCategory>
    ): List<RemoteStickerCategory> {
        // Keeps input order and drops any category for which AppTypeMatcher.containsAppType
        // returns false on its availableAppTypes.
        val fileredStickerCategoryEntityList = arrayListOf<RemoteStickerCategory>()
        for (category in stickerCategoryEntityList) {
            if (AppTypeMatcher.containsAppType(category.availableAppTypes)) {
                fileredStickerCategoryEntityList.add(category)
            }
        }
        return fileredStickerCategoryEntityList
    }

    /**
     * A category is kept if it has no collections, if any collection has no exclusive country
     * codes (null or empty), or if any collection lists the device's country code. For example,
     * collections limited to ["TR"] and ["US"] keep the category on a "US" device and drop it on a
     * "DE" device.
     */
    private fun filterByCountryCode(categoryList: List<RemoteStickerCategory>): List<RemoteStickerCategory> {
        val countryCodeLocal = CountryCodeProvider.getCountryCode(context)

        val stickerCategoryEntityList = arrayListOf<RemoteStickerCategory>()
        for (category in categoryList) {
            var canAccessCategory = category.collectionMetadataList.isNullOrEmpty()

            for (collection in category.collectionMetadataList) {
                if (collection.exclusiveCountryCodes.isNullOrEmpty()) {
                    canAccessCategory = true
                }

                collection.exclusiveCountryCodes?.forEach { code ->
                    if (code == countryCodeLocal) {
                        canAccessCategory = true
                    }
                }
            }

            if (canAccessCategory) {
                stickerCategoryEntityList.add(category)
            }
        }
        return stickerCategoryEntityList
    }

    /**
     * The remote save runs as its own subscription and is not tied to the emitter's disposable, so
     * disposing the returned stream does not cancel it. Saved categories reach subscribers only
     * through the local source passed to combineLatest, and combineLatest emits only after both
     * the asset and local sources have emitted at least once.
     */
    fun createCategoriesObservable(
        repositoryHandler: RepositoryHandler
    ): Observable<Resource<List<StickerCategory>>> =
        Observable.create<Resource<List<StickerCategory>>> {
            //notify loading state
            it.onNext(Resource.loading(null))

            //fetch the latest categories from remote and save them locally
            if (repositoryHandler.shouldFetch(null)) {
                // The pipeline runs in this order: fetch, filter by app type, filter by country,
                // map to entities, then save. Filtering therefore happens before anything is
                // written locally.
                remoteCategoryDataSource
                    .fetchStickerCategories()
                    .map { stickerCategoryList -> filterAvailableAppTypes(stickerCategoryList) }
                    .map { stickerCategoryList -> filterByCountryCode(stickerCategoryList) }
                    .map { stickerCategories ->
                        StickerCategoryMapper.toEntityList(
                            stickerCategories
                        )
                    }
                    .flatMapCompletable { fetchedLocalCategoryList ->
                        localCategoryDataSource.saveStickerCategories(
                            fetchedLocalCategoryList
                        )
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            // The update time is recorded only after the save completes. A fetch
                            // or save error goes to the empty handler, so the time stays unchanged
                            // and the error never reaches the emitter.
                            stickerKeyboardPreferences.setServiceUpdateTime(System.currentTimeMillis())
                        },
                        {
                        }
                    )
            }

            //combine asset and local stickers list
            it.setDisposable(combineLatestCategories(
                assetCategoryDataSource.getAssetCategories(),
                localCategoryDataSource.getStickerCategories().toObservable()
            ).subscribe { stickerCategoryList ->
                it.onNext(
                    Resource.success(stickerCategoryList)
                )
            })
        }
}
