/*
 * Drives a home page screen built from a template. It asks a template creator for the template
 * matching the request's id, and for every template that flow emits it starts four separate loads
 * that fill the container, top bar, widget list and floating action states. The screen reads those
 * states through four public flows taken straight from the loaders when the view model is built,
 * so the loaders hold the state and the view model only triggers work. Widget interactions come
 * back in as events and are forwarded to the widget loader. A companion initializer builds the
 * whole object graph by hand from the application context, and nothing is loaded until setup is
 * called.
 */
package com.elvalia.homepagelib.template.internal

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.ViewModelInitializer
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import com.elvalia.gallerylib.data.controller.GalleryController
import com.elvalia.gallerylib.data.controller.GalleryControllerConfig
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateContainer
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateFloatingAction
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTopBar
import com.elvalia.homepagelib.template.HomePageTemplateFragmentRequest
import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.json.datasource.asset.JsonAssetDataSource
import com.elvalia.homepagelib.template.internal.json.repository.TemplateJsonRepository
import com.elvalia.homepagelib.template.internal.mapper.JsonDataToTemplateDataMapper
import com.elvalia.homepagelib.template.internal.template.TemplateCreator
import com.elvalia.homepagelib.template.internal.ui.floatingaction.FloatingActionStateLoader
import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarStateLoader
import com.elvalia.homepagelib.template.internal.ui.topbar.loader.TopBarStateBadgeContentLoader
import com.elvalia.homepagelib.template.internal.ui.topbar.loader.TopBarStateIconContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetEvent
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetsItemLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAdNativeItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateCrossPromoItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateStaticMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateAnimatedImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateBeforeAfterImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateStaticImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.gallery.GalleryStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.loader.HorizontalStateStaticMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.loader.HorizontalSquareStateStaticMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.loader.SingleCardStateMultipleImageItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.loader.TitleStateContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsStateLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.loader.ToolsStateIconItemContentLoader
import app.containerstate.ContainerStateFlow
import app.deeplink.floating.DeepLinkTexts
import app.deeplink.floating.FloatingActionMapper
import app.deeplink4.DeepLinkMediaMap
import app.deeplink4.HorizontalTemplateMapper
import app.homepage.HomePageTemplateMapper
import app.homepage.carousel.CarouselDefaults
import app.homepage.carousel.HomePageCarouselMapper
import app.tools.defaults.HomePageToolsMapper
import app.tools.defaults.ToolDeepLinkDefaults
import app.topbar.TopBarDefaults
import app.topbar.TopBarMapper
import homepage.DeeplinkValidator
import homepage.HorizontalSquareTemplateMapper
import homepage.features.FeatureMapper
import homepage.features.FeaturesDefaults
import mediaload.Counter
import mediaload.MediaSourceResolver
import mediaload.TextResolver
import template.theme.ThemeParser
import dl.JsonModule
import gallery.GalleryDefaults
import gallery.GalleryMapper
import gallerypermission.DefaultTemplateGalleryPermissionStateDataSource
import singlecard.SingleCardWithTransitiveImagesItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own beyond these dependencies. Each loader both receives input through a
 * load or handle call and supplies the matching output flow below, so replacing a loader changes
 * both sides at once. The request is read only for its template id, and only when setup runs.
 */
internal class HomePageTemplateFragmentViewModel(
  private val request: HomePageTemplateFragmentRequest,
  private val templateCreator: TemplateCreator,
  private val containerStateLoader: ContainerStateFlow,
  private val topBarStateLoader: TopBarStateLoader,
  private val widgetsItemLoader: WidgetsItemLoader,
  private val floatingActionStateLoader: FloatingActionStateLoader
) : ViewModel() {

  /**
   * Fetched once at construction and never asked for again, so the flow object returned here is
   * the one the screen observes for this view model's whole life.
   */
  val containerState = containerStateLoader.getContainerStateFlow()
  /**
   * Exposed directly from the loader; the view model never writes to it and only feeds the same
   * loader through load.
   */
  val topBarState = topBarStateLoader.states
  /**
   * Same arrangement as the top bar: read from the loader, fed only through its load call.
   */
  val floatingActionState = floatingActionStateLoader.state

  /**
   * flowOn moves the upstream work of the widgets flow onto Dispatchers.Default, so any mapping
   * inside it runs off the main thread while the collector keeps its own dispatcher. The property
   * is initialized once per view model, so this wrapped flow is built once.
   */
  val widgetsItems = widgetsItemLoader.widgets.flowOn(Dispatchers.Default)

  /**
   * Nothing is loaded until this is called. Each call starts another independent collector on the
   * same template id.
   */
  fun setup() {
    // Running in viewModelScope ties the collection to the view model, so it is cancelled when the
    // view model is cleared.
    viewModelScope.launch {
      // collectLatest cancels the block for an older template when a newer one arrives, but the
      // block only launches four coroutines and returns at once. Those loads run in viewModelScope
      // rather than in the collecting coroutine. For example, if the creator emits template A and
      // then template B, both sets of four loads are started, and B's loads do not cancel A's.
      templateCreator.createTemplate(request.templateId).collectLatest {
        // The four loads start in this order but run concurrently, so none of them may rely on
        // another having finished.
        loadContainerState(it.container)
        loadTopBarState(it.topBar)
        // Unlike the other three, this receives the whole template object rather than one section,
        // so the widget loader picks out what it needs itself.
        loadWidgetItems(it)
        // The parameter is nullable, so a null floating action reaches the loader unchanged
        // instead of being filtered out here.
        loadFloatingActionState(it.floatingAction)
      }
    }
  }

  /**
   * Entry point for widget interactions from the UI. Each event gets its own coroutine, so two
   * quick events can be handled concurrently and their updates may finish in either order.
   */
  fun onWidgetAction(widgetsAction: WidgetEvent) {
    viewModelScope.launch {
      // Nothing is returned to the caller, so any visible change has to come through the
      // widgetsItems flow.
      widgetsItemLoader.handleUpdate(widgetsAction)
    }
  }

  /**
   * Each private load helper wraps one loader call in its own viewModelScope coroutine. This is
   * what lets the collect block in setup return at once and the four sections load side by side.
   */
  private fun loadFloatingActionState(homePageTemplateFloatingAction: HomePageTemplateFloatingAction?) {
    viewModelScope.launch {
      floatingActionStateLoader.load(homePageTemplateFloatingAction)
    }
  }

  /**
   * Launched on its own so the widget load, whose loaders are given the file downloader, does not
   * hold up the container, top bar or floating action.
   */
  private fun loadWidgetItems(homePageTemplate: HomePageTemplate) {
    viewModelScope.launch {
      widgetsItemLoader.loadHomePage(homePageTemplate)
    }
  }

  /**
   * The top bar parameter is non-null, unlike the floating action's, so every template handed over
   * here carries one.
   */
  private fun loadTopBarState(homePageTemplateTopBar: HomePageTemplateTopBar) {
    viewModelScope.launch {
      topBarStateLoader.load(homePageTemplateTopBar)
    }
  }

  /**
   * As with the other helpers, clearing the view model cancels viewModelScope and with it any
   * container load still in progress.
   */
  private fun loadContainerState(homePageTemplateContainer: HomePageTemplateContainer) {
    viewModelScope.launch {
      containerStateLoader.loadContainerState(homePageTemplateContainer)
    }
  }

  /**
   * Holds only the factory entry point. No state is shared between view model instances, since
   * each run of the initializer builds a fresh graph.
   */
  companion object {

    /**
     * Returns an initializer rather than an instance, so the ViewModelProvider decides when to
     * build the view model and reuses the stored one across configuration changes. The fragment
     * request is captured by the lambda and handed to the constructor. The gallery controller
     * built inside is configured for images with an empty excluded-folder list.
     */
    fun createInitializer(
      fragmentRequest: HomePageTemplateFragmentRequest
    ): ViewModelInitializer<HomePageTemplateFragmentViewModel> {
      // The initializer lambda has the creation extras as its receiver, which is why
      // APPLICATION_KEY is read with this[...]. The non-null assertion throws a
      // NullPointerException if the provider was not given an application in its extras. Every
      // dependency is created inside the lambda, once per view model, and only the application
      // context is passed into the graph. One Counter, FileDownloader, MediaSourceResolver and
      // TextResolver are each built once and passed to every loader that takes them, so changing
      // how any of them is constructed affects all widget types together.
      return ViewModelInitializer(
        clazz = HomePageTemplateFragmentViewModel::class.java,
        initializer = {

          // counter
          val counter = Counter()

          // context
          val context: Context =
            this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!.applicationContext

          // downloader
          val fileDownloader = FileDownloader(context)

          // media source resolver
          val mediaSourceResolver = MediaSourceResolver(context)

          // text resolver
          val textResolver = TextResolver(context)

          // json module
          val jsonModule = JsonModule()

          // json data source
          val jsonAssetDataSource =
            JsonAssetDataSource(context, jsonModule = jsonModule)

          // json repository
          val templateJsonRepository = TemplateJsonRepository(jsonAssetDataSource)

          // theme parser
          val themeParser = ThemeParser()

          // template mapper
          val templateDataMapper = HomePageTemplateMapper()

          // top bar defaults
          val topBarDefaults = TopBarDefaults()

          // top bar mapper
          val topBarMapper = TopBarMapper(
            appContext = context,
            topBarDefaults = topBarDefaults
          )

          // carousel defaults
          val carouselDefaults = CarouselDefaults()

          // carousel mapper
          val homePageCarouselMapper = HomePageCarouselMapper(
            appContext = context,
            carouselDefaults = carouselDefaults
          )

          // gallery defaults
          val galleryDefaults = GalleryDefaults()

          // gallery mapper
          val galleryMapper = GalleryMapper(defaults = galleryDefaults)

          // tools defaults
          val toolDeepLinkDefaults = ToolDeepLinkDefaults()

          // tools mapper
          val homePageToolsMapper = HomePageToolsMapper(
            toolsDefaults = toolDeepLinkDefaults
          )

          // features defaults
          val featuresDefaults = FeaturesDefaults()

          // feature mapper
          val featureMapper = FeatureMapper(defaults = featuresDefaults)

          // deep link media map
          val deepLinkMediaMap = DeepLinkMediaMap()

          // horizontal mapper
          val horizontalTemplateMapper = HorizontalTemplateMapper(
            appContext = context,
            horizontalItemsDefaults = deepLinkMediaMap
          )

          // deeplink validator
          val deeplinkValidator = DeeplinkValidator()

          // horizontal square mapper
          val horizontalSquareTemplateMapper = HorizontalSquareTemplateMapper(
            appContext = context,
            horizontalSquareItemsDefaults = deeplinkValidator
          )

          // floating action texts
          val deepLinkTexts = DeepLinkTexts()

          // floating action mapper
          val floatingActionMapper = FloatingActionMapper(
            defaults = deepLinkTexts
          )

          // single card mapper
          val singleCardWithTransitiveImagesItemMapper = SingleCardWithTransitiveImagesItemMapper()

          // json data to template data mapper
          val jsonDataToTemplateDataMapper = JsonDataToTemplateDataMapper(
            themeParser,
            containerMapper = templateDataMapper,
            topBarMapper = topBarMapper,
            carouselMapper = homePageCarouselMapper,
            galleryMapper = galleryMapper,
            toolsMapper = homePageToolsMapper,
            featuresMapper = featureMapper,
            horizontalsMapper = horizontalTemplateMapper,
            horizontalSquareMapper = horizontalSquareTemplateMapper,
            floatingActionMapper = floatingActionMapper,
            singleCardWithTransitiveImagesItemMapper = singleCardWithTransitiveImagesItemMapper
          )

          // template creator
          val templateCreator = TemplateCreator(
            templateJsonRepository,
            jsonDataToTemplateDataMapper
          )

          // container state loader
          val containerStateLoader = ContainerStateFlow()

          // badge content loader
          val topBarStateBadgeContentLoader = TopBarStateBadgeContentLoader()

          // icon content loader
          val topBarStateIconContentLoader = TopBarStateIconContentLoader(fileDownloader = fileDownloader)

          // top bar state loader
          val topBarStateLoader = TopBarStateLoader(
            textStateResolver = textResolver,
            mediaStateResolver = mediaSourceResolver,
            iconContentLoader = topBarStateIconContentLoader,
            badgeContentLoader = topBarStateBadgeContentLoader
          )

          // static media item content loader
          val carouselStateStaticMediaItemContentLoader = CarouselStateStaticMediaItemContentLoader(downloader = fileDownloader)

          // animation media item content loader
          val carouselStateAnimatedMediaContentLoader = CarouselStateAnimatedMediaItemContentLoader(downloader = fileDownloader)

          // before after media content loader
          val carouselStateBeforeAfterMediaItemContentLoader = CarouselStateBeforeAfterMediaItemContentLoader(fileDownloader = fileDownloader)

          // cross promo item content loader
          val carouselStateCrossPromoItemContentLoader = CarouselStateCrossPromoItemContentLoader(downloader = fileDownloader)

          // ad native content loader
          val carouselStateAdNativeContentLoader = CarouselStateAdNativeItemContentLoader()

          // carousel state loader
          val carouselStateLoader = CarouselStateLoader(
            counter,
            staticMediaItemLoader = carouselStateStaticMediaItemContentLoader,
            animatedMediaItemLoader = carouselStateAnimatedMediaContentLoader,
            beforeAfterMediaItemLoader = carouselStateBeforeAfterMediaItemContentLoader,
            crossPromoItemContentLoader = carouselStateCrossPromoItemContentLoader,
            adNativeItemLoader = carouselStateAdNativeContentLoader,
            mediaStateResolver = mediaSourceResolver,
            textStateResolver = textResolver
          )

          // icon content loader
          val toolsStateIconItemContentLoader = ToolsStateIconItemContentLoader(downloader = fileDownloader)

          // tools state loader
          val toolsStateLoader = ToolsStateLoader(
            counter,
            mediaStateResolver = mediaSourceResolver,
            textStateResolver = textResolver,
            toolsStateIconItemContentLoader = toolsStateIconItemContentLoader
          )

          // title content loader
          val titleStateContentLoader = TitleStateContentLoader()

          // title state loader
          val titleStateLoader = TitleStateLoader(
            counter,
            contentLoader = titleStateContentLoader,
            textStateResolver = textResolver
          )

          // animated
          val featureStateAnimatedImageContentLoader = FeatureStateAnimatedImageContentLoader(fileDownloader = fileDownloader)

          // static
          val featureStateStaticImageContentLoader = FeatureStateStaticImageContentLoader(fileDownloader = fileDownloader)

          // before after
          val featureStateBeforeAfterImageContentLoader = FeatureStateBeforeAfterImageContentLoader(fileDownloader = fileDownloader)

          // feature state loader
          val featureStateLoader = FeatureStateLoader(
            counter,
            animatedImageLoader = featureStateAnimatedImageContentLoader,
            staticImageLoader = featureStateStaticImageContentLoader,
            beforeAfterImageContentLoader = featureStateBeforeAfterImageContentLoader,
            mediaStateResolver = mediaSourceResolver,
            textStateResolver = textResolver
          )

          // horizontal animation media load
          val horizontalStateAnimatedMediaItemContentLoader = HorizontalStateAnimatedMediaItemContentLoader(fileDownloader = fileDownloader)

          // horizontal static media load
          val horizontalStateStaticMediaItemContentLoader = HorizontalStateStaticMediaItemContentLoader(fileDownloader = fileDownloader)

          // horizontal before after media load
          val horizontalStateBeforeAfterMediaItemContentLoader = HorizontalStateBeforeAfterMediaItemContentLoader(fileDownloader = fileDownloader)

          // horizontal state loader
          val horizontalStateLoader = HorizontalStateLoader(
            counter,
            staticMediaItemLoader = horizontalStateStaticMediaItemContentLoader,
            animatedMediaItemLoader = horizontalStateAnimatedMediaItemContentLoader,
            beforeAfterMediaItemLoader = horizontalStateBeforeAfterMediaItemContentLoader,
            mediaStateResolver = mediaSourceResolver,
            textStateResolver = textResolver
          )

          // horizontal square state loader
          val horizontalSquareStateAnimatedMediaItemContentLoader = HorizontalSquareStateAnimatedMediaItemContentLoader(downloader = fileDownloader)
          val horizontalSquareStateStaticMediaItemContentLoader = HorizontalSquareStateStaticMediaItemContentLoader(downloader = fileDownloader)
          val horizontalSquareStateBeforeAfterMediaItemContentLoader = HorizontalSquareStateBeforeAfterMediaItemContentLoader(downloader = fileDownloader)
          val horizontalSquareStateLoader = HorizontalSquareStateLoader(
            counter,
            staticMediaItemLoader = horizontalSquareStateStaticMediaItemContentLoader,
            animatedMediaItemLoader = horizontalSquareStateAnimatedMediaItemContentLoader,
            beforeAfterMediaItemLoader = horizontalSquareStateBeforeAfterMediaItemContentLoader,
            mediaStateResolver = mediaSourceResolver
          )

          val galleryParams = GalleryControllerConfig(mediaType = GalleryMediaType.IMAGE, null, excludedFolderList = listOf())
          val galleryController = GalleryController(context, galleryParams)
          val defaultTemplateGalleryPermissionStateDataSource = DefaultTemplateGalleryPermissionStateDataSource(context)
          val galleryStateLoader = GalleryStateLoader(
            counter,
            galleryController = galleryController,
            permissionStateDataSource = defaultTemplateGalleryPermissionStateDataSource
          )

          val singleCardStateMultipleImageItemContentLoader = SingleCardStateMultipleImageItemContentLoader(fileDownloader = fileDownloader)
          val singleCardWithTransitiveImagesStateLoader = SingleCardWithTransitiveImagesStateLoader(
            counter,
            contentLoader = singleCardStateMultipleImageItemContentLoader,
            textStateResolver = textResolver,
            mediaStateResolver = mediaSourceResolver
          )

          // widget item loader
          val widgetsItemLoader = WidgetsItemLoader(
            carouselStateLoader = carouselStateLoader,
            toolsStateLoader = toolsStateLoader,
            titleStateLoader = titleStateLoader,
            featuresStateLoader = featureStateLoader,
            horizontalsStateLoader = horizontalStateLoader,
            horizontalSquareStateLoader = horizontalSquareStateLoader,
            galleryStateLoader = galleryStateLoader,
            singleCardWithTransitiveImagesStateLoader = singleCardWithTransitiveImagesStateLoader
          )

          // floating action state loader
          val floatingActionStateLoader = FloatingActionStateLoader(
            textStateResolver = textResolver
          )

          HomePageTemplateFragmentViewModel(
            request = fragmentRequest,
            templateCreator = templateCreator,
            containerStateLoader = containerStateLoader,
            topBarStateLoader = topBarStateLoader,
            widgetsItemLoader = widgetsItemLoader,
            floatingActionStateLoader = floatingActionStateLoader
          )
        }
      )
    }
  }
}
