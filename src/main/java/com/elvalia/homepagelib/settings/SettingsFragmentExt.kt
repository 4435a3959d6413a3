/*
 * Extensions on FragmentManager that open the settings screen and subscribe to its results through
 * one fixed request key and fragment tag. showSettingsFragment adds the fragment and registers the
 * listener in one call. observeExistingSettingsResult only re-registers the listener, and does so
 * just when a fragment with that tag is already present, without adding another one.
 */
package com.elvalia.homepagelib.settings

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Hostfragment observer settings fragment result
 */
fun FragmentManager.observeSettingsResult(
    lifecycleOwner: LifecycleOwner,
    settingsFragmentResult: (SettingsFragmentResult) -> Unit
) {
    SettingsFragment.registerResultListener(
        SETTINGS_FRAGMENT_REQUEST_KEY,
        this,
        lifecycleOwner
    ) {
        settingsFragmentResult(it)
    }
}

/**
 * Observe settings fragment result if exists
 */
fun FragmentManager.observeExistingSettingsResult(
    lifecycleOwner: LifecycleOwner,
    settingsFragmentResult: (SettingsFragmentResult) -> Unit
) {
    val isSettingsFragmentExists = this.findFragmentByTag(SETTINGS_FRAGMENT_TAG) != null
    if (!isSettingsFragmentExists) return
    this.observeSettingsResult(lifecycleOwner, settingsFragmentResult)
}

/**
 * Show settings fragment
 */
@SuppressLint("ResourceType")
fun FragmentManager.showSettingsFragment(
    lifecycleOwner: LifecycleOwner,
    @IdRes containerId: Int,
    settingsFragmentResult: (SettingsFragmentResult) -> Unit
) {
    val previousFragment = findFragmentById(containerId)
    beginTransaction().apply {
        // The fragment currently in the container is removed in the same back-stack transaction,
        // so popping settings re-adds it.
        previousFragment?.let {
            remove(it)
        }
        add(
            containerId,
            SettingsFragment.newInstance(SETTINGS_FRAGMENT_REQUEST_KEY),
            SETTINGS_FRAGMENT_TAG
        ).addToBackStack(SETTINGS_FRAGMENT_TAG)
    }.commit()
    // Registered right after commit, which runs asynchronously, so the listener exists before the
    // new fragment can post a result.
    observeSettingsResult(lifecycleOwner, settingsFragmentResult)
}

private const val SETTINGS_FRAGMENT_REQUEST_KEY = "SETTINGS_FRAGMENT_REQUEST_KEY"
private const val SETTINGS_FRAGMENT_TAG = "SETTINGS_FRAGMENT_TAG"
