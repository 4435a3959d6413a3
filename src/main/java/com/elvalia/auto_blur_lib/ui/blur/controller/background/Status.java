/*
 * Lists three outcome states: succeeded, failed, or still loading.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
