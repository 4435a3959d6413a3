/*
 * Position of a drip style in the merged list: first, middle or last.
 */
package com.elvalia.imagedriplib.view.drip.japper

enum class DripStyleType {
    START,
    CENTER,
    END
}
