/*
 * Shows a prompt asking for photo access, driven by a GalleryPermissionState. The granted and
 * partially granted states hide the view. The two denied states fill in the title, description and
 * action texts and make the view visible. The host supplies the action callback through
 * setOnActionClicked and pushes state changes through setPermissionState, and the view stays
 * hidden until a denied state arrives.
 */
package com.elvalia.gallerylib.ui.view.permission

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elvalia.gallerylib.ui.GalleryPermissionState
import gallerylib.R

class PermissionRequiredView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout is added as a child of this FrameLayout and
     * root is this view itself; the findViewById lookups below rely on that.
     */
    private val root: View = LayoutInflater.from(context).inflate(
        R.layout.view_permission_required,
        this,
        true
    )

    private val titleView = root.findViewById<TextView>(R.id.textViewTitle)
    private val descriptionView = root.findViewById<TextView>(R.id.textViewDescription)
    private val actionView = root.findViewById<TextView>(R.id.textViewAction)

    /**
     * Starts as GONE, so the view takes no layout space until setPermissionState reports a denied
     * state.
     */
    init {
        hide()
    }

    private fun hide() {
        visibility = View.GONE
    }

    private fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Each call replaces the previous listener, and the callback fires for the action in both
     * denied states, whatever text the action shows.
     */
    fun setOnActionClicked(onClicked: () -> Unit) {
        actionView.setOnClickListener(onActionClick(onClicked))
    }

    fun setPermissionState(permissionState: GalleryPermissionState) {
        when (permissionState) {
            GalleryPermissionState.GRANTED, GalleryPermissionState.PARTIAL_GRANTED -> hide()
            GalleryPermissionState.DENIED -> {
                titleView.text = resources.getString(appcore.R.string.gallerylib_access_to_photos)
                descriptionView.text = resources.getString(appcore.R.string.gallerylib_storage_permission_required_allow)
                actionView.text = resources.getString(appcore.R.string.gallerylib_allow_access)
                show()
            }
            // Uses the same title as DENIED, but the description and action text point to the app
            // settings instead of a new request.
            GalleryPermissionState.PERMANENTLY_DENIED -> {
                titleView.text = resources.getString(appcore.R.string.gallerylib_access_to_photos)
                descriptionView.text =
                    resources.getString(appcore.R.string.gallerylib_storage_permission_required_go_to_app_settings)
                actionView.text = resources.getString(appcore.R.string.gallerylib_go_to_settings)
                show()
            }
        }
    }

    companion object {
        private fun onActionClick(onClicked: () -> Unit) = OnClickListener {
            onClicked()
        }
    }
}
