/*
 * Enum with a single constant, BACKGROUND, as the only onboarding type.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture;

public enum OnBoardType {
    BACKGROUND
}
