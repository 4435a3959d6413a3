package com.elvalia.imageposterlib.onboarding

/**
 * Keys the view's hint map; a type without a hint draws nothing.
 */
enum class OnBoardType {
    IMAGE_POSTER
}
