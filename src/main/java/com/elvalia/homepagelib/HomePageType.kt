/*
 * Two home page variants, each carrying a fixed integer eventValue.
 */
package com.elvalia.homepagelib

enum class HomePageType(val eventValue: Int) {
    OLD(0),
    NEW(1);
}
