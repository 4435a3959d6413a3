/*
 * Value holding a floating action's deeplink, text source, color, icon and background resources.
 */
package com.elvalia.homepagelib.template.internal.ui.floatingaction

import mediaload.TextSource

public data class FloatingActionState(
    val deeplink: String,
    val textState: TextSource,
    val textColor: Int,
    val icon: Int,
    val backgroundRes: Int
)
