package fastselection

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A strip of tabs over a collection page; selecting a tab reports its position.
 */
class FastSelectionTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    private var onSelectionListener: ((Int) -> Unit)? = null

    init {
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                onSelectionListener?.invoke(tab.position)
            }

            override fun onTabUnselected(tab: Tab) {
            }

            override fun onTabReselected(tab: Tab) {
                onSelectionListener?.invoke(tab.position)
            }
        })
    }

    fun setSelectionItemList(selectionItems: List<FastSelectionItem>) {
        removeAllTabs()
        selectionItems.forEach { addTab(newTab().setText(it.title)) }
    }

    fun setOnSelectionListener(onSelectionListener: (Int) -> Unit) {
        this.onSelectionListener = onSelectionListener
    }
}
