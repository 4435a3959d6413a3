/*
 * Selects how scrollToPositionWith moves a RecyclerView: plain smooth scroll, or offset jump
 * first.
 */
package ui

sealed class ScrollMethod {
    object Smooth: ScrollMethod()
    class Offset: ScrollMethod() {
        var offsetValue: Int = 0
    }
}
