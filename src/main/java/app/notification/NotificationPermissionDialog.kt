/*
 * Shows a dialog asking the user to allow notifications and records the choice through
 * NotificationPermissionTracker. When the view is created, it logs a view event, loads the icon
 * with Picasso and wires both buttons. Allow asks the host activity to request POST_NOTIFICATIONS;
 * both buttons then log the choice and dismiss. The view comes from a binding delegate, so
 * onCreateView only returns its root.
 */
package app.notification

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding2.fragmentViewBinding
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogslibNotificationPermissionBinding
import com.squareup.picasso.Picasso

class NotificationPermissionDialog : DialogFragment() {
    private val binding: DialogslibNotificationPermissionBinding by fragmentViewBinding(R.layout.dialogslib_notification_permission)

    override fun onCreate(savedInstanceState: Bundle?) {
        isCancelable = true
        setStyle(STYLE_NORMAL, R.style.WideDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        NotificationPermissionTracker.instance.trackPermissionViewed()

        Picasso.get().load(R.drawable.dialogslib_notification_permission_icon).into(binding.ivPermission)
        binding.tvAllow.setOnClickListener { onAllowClicked(it) }
        binding.tvCancel.setOnClickListener { onDenyClicked(it) }
    }

    private fun onAllowClicked(view: View) {
        activity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                998877
            )
        }
        // The choice is logged as allowed when the button is tapped, whatever the system prompt
        // later returns.
        NotificationPermissionTracker.instance.trackPermissionAction(true)
        // Dismissing with state loss avoids an exception if the activity has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    private fun onDenyClicked(view: View) {
        NotificationPermissionTracker.instance.trackPermissionAction(false)
        dismissAllowingStateLoss()
    }

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override fun show(manager: FragmentManager, tag: String?) {
        // Showing after the fragment manager has saved its state throws IllegalStateException; it
        // is swallowed, so no dialog appears.
        try {
            super.show(manager, tag)
        } catch (ex: IllegalStateException) {
            // ignore
        }
    }
}
