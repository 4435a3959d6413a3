/*
 * Enumerates seven banner size kinds and exposes them as a Kotlin EnumEntries list.
 */
package com.telriro.ads.for_refactoring.banner;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BannerType {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE,
    FULL_BANNER,
    LEADERBOARD,
    ADAPTIVE,
    ADAPTIVE_ANCHORED;

    /**
     * Built once from values() in declaration order, so getEntries returns this same list on every
     * call.
     */
    private static final EnumEntries<BannerType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BannerType> getEntries() {
        return $ENTRIES;
    }
}
