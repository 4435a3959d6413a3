/*
 * Shows a host-supplied bitmap in a transform view with an angle dial, and lets the user switch
 * between horizontal, rotate and vertical modes through a view model whose LiveData state drives
 * both views and the button tints. Dial angles flow straight into the transform view and a text
 * label. On creation the source bitmap is written to a JPG on an io thread; the resulting path is
 * kept in the instance state so a recreated fragment can decode the image again. Done hands the
 * transformed bitmap to the host, while back and close report whether the dial has unsaved
 * changes. The host must call setBitmap before the view is created and set the callbacks after
 * each view creation.
 */
package app.transform2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.imagetransformlib.ui.ImageFragmentSavedState
import com.elvalia.imagetransformlib.ui.view.AngleTextView
import com.elvalia.imagetransformlib.ui.view.AngleView
import com.elvalia.imagetransformlib.databinding.FragmentTransformBinding
import common.runIfFirstCreate
import extensions.safeDispose
import imagesaver.ImageSaveParams
import imagesaver.ImageSaveResult
import imagesaver.ImageSaver
import com.elvalia.imagetransformlib.R
import app.resource.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Represents transform screen.
 * Has callbacks. bitmapCallback, booleanCallback.
 * bitmapCallback. Called with resulting bitmap when done is pressed.
 * booleanCallback. Called when back or close is pressed, with true if the angle view has changes, false otherwise.
 */
class TransformFragment : Fragment() {

    companion object {

        fun newInstance(): TransformFragment {
            return TransformFragment()
        }
    }

    private lateinit var binding: FragmentTransformBinding
    private lateinit var viewModel: TransformViewModel

    /**
     * Source image; after recreation it is decoded from picturePath instead, so it is null if no
     * save had completed.
     */
    private var bitmap: Bitmap? = null

    private var bitmapCallback: ((Bitmap?) -> Unit)? = null
    var booleanCallback: ((Boolean) -> Unit)? = null

    private var imageSaver: ImageSaver? = null
    private var disposable: Disposable? = null
    /**
     * Path of the JPG written by saveBitmap. It stays null until a successful save result arrives
     * on the main thread.
     */
    private var picturePath: String? = null

    /**
     * Starts enabled, so back presses are intercepted. When the dial has changes, it stays enabled
     * and only reports true, leaving the decision to the host. Without changes, it disables itself
     * so that the next back press reaches the next handler, and then reports false.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding.angleView.hasChanges()) {
                booleanCallback?.invoke(true)
            } else {
                isEnabled = false
                booleanCallback?.invoke(false)
            }
        }
    }

    /**
     * Carries the selected transformation type across recreation; handleViewState keeps it in
     * sync, and onActivityCreated feeds it back to the view model.
     */
    private lateinit var savedState: ImageFragmentSavedState

    /**
     * Only read in onCreateView, so calling this after the view exists does not change the
     * displayed image.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setBitmapCallback(bitmapCallback: ((Bitmap?) -> Unit)?) {
        this.bitmapCallback = bitmapCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh state is used when there is nothing saved under the key.
        savedState =
            savedInstanceState?.getParcelable("KEY_FRAGMENT_SAVED_STATE") ?: ImageFragmentSavedState()
    }

    /**
     * Inflate layout and set up views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_transform, container, false)

        // Restores the saved JPG path and re-decodes the image, because the in-memory bitmap does
        // not survive recreation.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("KEY_PICTURE_PATH")
            picturePath?.let {
                bitmap = BitmapFactory.decodeFile(it)
            }
        }

        // Gives the transform view the same angle limit as the dial that feeds it.
        binding.transformView.setMaxDegree(binding.angleView.maxDegree)
        binding.transformView.setBitmap(bitmap)

        // Every detected angle both rotates the image and updates the numeric label.
        binding.angleView.setOnAngleDetectorListener(object : AngleView.OnAngleDetectorListener {
            override fun onAngleDetected(angle: Double) {
                binding.transformView.setDegree(angle)
                binding.angleTextView.setText(angle.toString())
            }
        })

        binding.angleTextView.setOnResetListener(object : AngleTextView.OnResetListener {
            override fun onReset() {
                binding.angleView.resetAngle()
            }
        })

        binding.horizontalButton.setOnClickListener {
            onHorizontalClick(it)
        }

        binding.rotateButton.setOnClickListener {
            onRotateClick(it)
        }

        binding.verticalButton.setOnClickListener {
            onVerticalClick(it)
        }

        binding.doneButton.setOnClickListener {
            onDoneClick(it)
        }

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        return binding.root
    }

    /**
     * picturePath may still be null here if the background save has not finished yet.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("KEY_PICTURE_PATH", picturePath)
        outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // restoreState overwrites the view model's initial horizontal state with whatever type
        // savedState holds, including a freshly constructed one. The observer receives the current
        // value once the view lifecycle is started.
        viewModel = ViewModelProvider(this).get(TransformViewModel::class.java)
        viewModel.restoreState(savedState)
        viewModel.getViewState().observe(viewLifecycleOwner, Observer { viewState ->
            handleViewState(viewState)
        })
        // Without an attached activity, no saver is created and saveBitmap does nothing.
        activity?.applicationContext?.let {
            imageSaver = ImageSaver(it)
        }

        // Placed after the saver is created, because saveBitmap returns early when imageSaver is
        // null.
        runIfFirstCreate(savedInstanceState) {
            saveBitmap()
        }
        // Registered against the view lifecycle, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onDestroy() {
        // Handled in onDestroy rather than onDestroyView, so tearing down only the view leaves the
        // save subscription alone.
        safeDispose(disposable)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The host lambdas are dropped with the view, so they must be set again for any new view.
        booleanCallback = null
        bitmapCallback = null
        super.onDestroyView()
    }

    private fun saveBitmap() {
        // The inner `bitmap ?: return` leaves the whole function before save is called, so nothing
        // is subscribed without both a saver and a bitmap.
        val saver = imageSaver ?: return
        // Save on a background scheduler, deliver the result on the main thread.
        disposable = saver.save(
            ImageSaveParams(
                bitmap = bitmap ?: return,
                imageFileExtension = ImageFileExtension.JPG,
                directory = R.string.directory
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onImageInfoLoaded(it) }, { handleError(it) })
    }

    /**
     * Keeps the path of the saved image.
     */
    private fun onImageInfoLoaded(resource: Resource<ImageSaveResult>) {
        // Failed results leave picturePath unchanged.
        if (resource.isSuccess()) {
            picturePath = resource.getData()?.path
        }
    }

    /**
     * Handle possible errors. Not needed.
     * @param throwable description of errors.
     */
    private fun handleError(throwable: Throwable) {
        // No need to handle.
    }

    /**
     * Changes are observed. UI reflects said changes.
     * @param viewState view state to show user interactions.
     */
    private fun handleViewState(viewState: ImageTransformViewState) {
        // The type goes to both views and to savedState, so it survives recreation.
        // executePendingBindings applies the tint getters immediately rather than on the next
        // frame.
        binding.transformView.setStatus(viewState.transformationType)
        binding.angleView.setStatus(viewState.transformationType)
        savedState.transformationType = viewState.transformationType
        binding.viewState = viewState
        binding.executePendingBindings()
    }

    private fun onHorizontalClick(v: View) {
        viewModel.selectHorizontal()
    }

    private fun onRotateClick(v: View) {
        viewModel.selectRotate()
    }

    private fun onVerticalClick(v: View) {
        viewModel.selectVertical()
    }

    private fun onDoneClick(v: View) {
        // Back interception is switched off before handing over the transformed bitmap, so a later
        // back press is not reported as a change.
        backPressedCallback.isEnabled = false
        bitmapCallback?.invoke(binding.transformView.bitmap)
    }

    private fun onCloseClick(v: View) {
        // Mirrors the back-press handling, so close and back behave the same way.
        if (binding.angleView.hasChanges()) {
            booleanCallback?.invoke(true)
        } else {
            backPressedCallback.isEnabled = false
            booleanCallback?.invoke(false)
        }
    }
}
