package com.elvalia.imageposterlib.model

import com.elvalia.imageposterlib.japper.BaseItem

/**
 * The poster items of the asset catalogue followed by those of the remote one.
 */
data class MappedResponseData(val items: List<BaseItem>)
