/*
 * Declares three period constants, day, week and month, with ordinals in that order.
 */
package com.elvalia.reviewlib;

public enum TimeUnit {
    DAY,
    WEEK,
    MONTH
}
