package com.elvalia.doubleexposurelib.ui

import com.elvalia.doubleexposurelib.model.MaskDataWrapper

/**
 * The loaded mask catalogue, for the category tabs.
 */
data class MaskDataState(val data: MaskDataWrapper)
