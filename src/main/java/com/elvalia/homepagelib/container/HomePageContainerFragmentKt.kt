/*
 * Lets a host add the home page container and receive its results through the host's
 * FragmentManager, dropping null parcels before the callback runs.
 */
package com.elvalia.homepagelib.container

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

fun FragmentManager.addContainerFragment(
    lifecycleOwner: LifecycleOwner,
    @IdRes containerId: Int,
    containerFragmentResult: (result: HomePageContainerFragmentResult) -> Unit,
) {
    this.beginTransaction()
        .replace(containerId, HomePageContainerFragment.createFragment(), "HOME_PAGE_CONTAINER_FRAGMENT_TAG")
        .commit()
    observeContainerResult(lifecycleOwner) {
        if (it != null) containerFragmentResult(it)
    }
}

private fun FragmentManager.observeContainerResult(
    lifecycleOwner: LifecycleOwner,
    containerFragmentResult: (result: HomePageContainerFragmentResult?) -> Unit,
) {
    // A FragmentManager keeps one listener per key, so a later call replaces the earlier callback;
    // it fires only while lifecycleOwner is at least started.
    setFragmentResultListener(
        "OBSERVE_KEY_HOME_PAGE_CONTAINER",
        lifecycleOwner,
    ) { _, bundle ->
        containerFragmentResult(
            bundle.getParcelable(
                "BUNDLE_KEY_HOME_PAGE_CONTAINER",
            )
        )
    }
}

fun FragmentManager.observeExistingContainerResult(
    lifecycleOwner: LifecycleOwner,
    containerFragmentResult: (result: HomePageContainerFragmentResult) -> Unit,
) {
    // A listener is attached again only when a container already exists under the tag, for example
    // one restored after recreation.
    findFragmentByTag("HOME_PAGE_CONTAINER_FRAGMENT_TAG")?.let {

        observeContainerResult(lifecycleOwner) {
            if (it != null) containerFragmentResult(it)
        }
    }
}
