/*
 * Declares three result values, with ordinals in the order early return, complete, failure.
 */
package com.elvalia.reviewlib;

public enum ReviewResult {
    EARLY_RETURN,
    COMPLETE,
    FAILURE
}
