/*
 * Builds the bottom action strip of a TabLayout from the list of actions in a BottomViewState.
 * populateTabs picks one tab width from the screen width and the action count. addActionTabs then
 * walks the list in order and adds one tab per action, giving each a custom view from
 * createTabView, an icon, a label and the Action itself as its tag. MainBottomView's tab listener
 * reads that tag back to learn which action was picked. Each tab is added without being selected,
 * so this code leaves no tab selected.
 */
package com.elvalia.photoeditorlib.main

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import com.elvalia.photoeditorlib.main.action.Action
import com.elvalia.photoeditorlib.R
import kotlin.math.roundToInt

/**
 * Does nothing for a null state or an empty tab list. Otherwise it appends to whatever tabs the
 * layout already holds, so calling it twice on the same layout adds every tab twice.
 */
fun TabLayout.populateTabs(viewState: BottomViewState?) {
    viewState ?: return

    // The count picks the width rule below. The width comes from the system display metrics, which
    // give the full screen width rather than this TabLayout's own measured width.
    val actionCount = viewState.actionsConfig.tabs.size

    // The early return also keeps the equal-share branch below from dividing by zero. On a 1080 px
    // wide screen, 4 actions give 1080 / 4 = 270 px each. 8 actions give 1080 / 6.5 ≈ 166 px each,
    // so the eight tabs need about 1328 px, wider than the screen.
    if (actionCount == 0) return

    val layoutInflater = LayoutInflater.from(context)

    // Seven or more actions get a fixed width of 1/6.5 of the screen; fewer share the screen equally.
    val width = if (actionCount >= 7) {
        (Resources.getSystem().displayMetrics.widthPixels / 6.5f).roundToInt()
    } else {
        (Resources.getSystem().displayMetrics.widthPixels.toFloat() / actionCount).roundToInt()
    }

    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each tab container fills the available height.
    val height = -1

    // Passes the receiver explicitly, so the private helper can add tabs to it and use its
    // context.
    addActionTabs(viewState, this@populateTabs, layoutInflater, width, height)
}

/**
 * Turns entries into tabs one by one in list order, so the config list fixes the on-screen order
 * and a repeated Action gives a repeated tab. The when covers every Action value, and the branches
 * differ only in icon, label and tag.
 */
private fun addActionTabs(
    viewState: BottomViewState,
    tabLayout: TabLayout,
    layoutInflater: LayoutInflater,
    width: Int,
    height: Int
) {
    for (action in viewState.actionsConfig.tabs) {
        when (action) {
            Action.SHOW_CROP_CONTROLLER -> {
                // The tag is the branch's own Action. MainBottomView casts it back with as?
                // Action, so the tag must stay an Action for the tab to do anything there.
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_crop)
                        .setText(R.string.square_lib_footer_crop)
                        .setTag(Action.SHOW_CROP_CONTROLLER),
                    false
                )
            }

            Action.FIT -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_fit)
                        .setText(R.string.fit)
                        .setTag(Action.FIT),
                    false
                )
            }

            Action.FILTER -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_filter)
                        .setText(R.string.square_lib_footer_filter)
                        .setTag(Action.FILTER),
                    false
                )
            }

            Action.BACKGROUND -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_background_white_24dp)
                        .setText(R.string.collage_lib_footer_button_background)
                        .setTag(Action.BACKGROUND),
                    false
                )
            }

            Action.SPIRAL -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_spiral)
                        .setText(R.string.spiral_title)
                        .setTag(Action.SPIRAL),
                    false
                )
            }

            Action.DRIP -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_drip)
                        .setText(R.string.drip_lib_drip)
                        .setTag(Action.DRIP),
                    false
                )
            }

            Action.STICKER -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_sticker)
                        .setText(R.string.square_lib_footer_sticker)
                        .setTag(Action.STICKER),
                    false
                )
            }

            Action.TEXT -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_text)
                        .setText(R.string.square_lib_footer_text)
                        .setTag(Action.TEXT),
                    false
                )
            }

            Action.SKETCH -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.sketch_icon)
                        .setText(R.string.sketch)
                        .setTag(Action.SKETCH),
                    false
                )
            }

            Action.PORTRAIT -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_portrait_white_24dp)
                        .setText(R.string.portrait)
                        .setTag(Action.PORTRAIT),
                    false
                )
            }

            Action.LIGHT_FX -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_light_fx)
                        .setText(R.string.light_fx_lib)
                        .setTag(Action.LIGHT_FX),
                    false
                )
            }

            Action.ADJUST -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_adjust)
                        .setText(R.string.color_splash_coach_adjustment)
                        .setTag(Action.ADJUST),
                    false
                )
            }

            Action.SHOW_EFFECT_CONTROLLER -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.effect_baseline_style_24)
                        .setText(R.string.save_image_lib_footer_effect)
                        .setTag(Action.SHOW_EFFECT_CONTROLLER),
                    false
                )
            }

            Action.MIRROR -> {
                tabLayout.addTab(
                    tabLayout.newTab()
                        .setCustomView(
                            createTabView(tabLayout.context, layoutInflater, width, height)
                        )
                        .setIcon(R.drawable.ic_mirror)
                        .setText(R.string.mirror_lib_footer_mirror)
                        .setTag(Action.MIRROR),
                    false
                )
            }
        }
    }
}

/**
 * Wraps tab_item in a new FrameLayout sized width × height and returns that container. Because
 * inflate runs with attachToRoot true, it returns the root, not tab_item's own top view.
 */
fun createTabView(
    context: Context,
    layoutInflater: LayoutInflater,
    width: Int,
    height: Int
): View {
    val container = FrameLayout(context)
    val layoutParams = FrameLayout.LayoutParams(width, height)

    container.layoutParams = layoutParams

    // With attachToRoot true, tab_item's layout params are also generated for a FrameLayout
    // parent.
    return layoutInflater.inflate(
        R.layout.tab_item,
        container,
        true
    )
}
