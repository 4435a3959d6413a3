package com.elvalia.imagedriplib.view.background.japper

/**
 * Position kind of a background in the list: first, inner or last item.
 */
enum class BackgroundItemType {
    START,
    CENTER,
    END
}
