/*
 * Keeps one lazily built, process-wide provider that wires a parser, repository, request builder
 * and use case into a single view model, so every caller of getMagicResponses runs that same view
 * model.
 */
package app.weltevel

import android.content.Context
import app.magic2.MagicAssetJsonParser
import app.magic2.MagicDataRepository
import app.resource.Resource
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import io.reactivex.Observable
import magic.repo.MagicRepository
import magicrequest.MagicRequestBuilder
import viewmodel.MagicViewModel

/**
 * Builds the chain parser, repository, use case, view model once per instance.
 */
class MagicResponseProvider private constructor(appContext: Context) {

    private val dataSource = MagicAssetJsonParser(appContext)
    private val repository = MagicDataRepository(dataSource)
    private val requestBuilder = MagicRequestBuilder()
    private val useCase = MagicRepository(
        repository,
        requestBuilder
    )

    private val viewModel = MagicViewModel(useCase)

    fun getMagicResponses(): Observable<Resource<MagicResponse>> {
        return viewModel.execute(Unit)
    }

    companion object {
        @Volatile
        private var instance: MagicResponseProvider? = null

        fun getInstance(context: Context): MagicResponseProvider =
            instance ?: synchronized(this) {
                instance ?: createInstance(context).also { instance = it }
            }

        /**
         * Keeps only the application context, so the singleton never holds an Activity.
         */
        private fun createInstance(context: Context): MagicResponseProvider =
            MagicResponseProvider(context.applicationContext)
    }
}
