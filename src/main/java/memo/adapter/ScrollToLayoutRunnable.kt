/*
 * Scrolls a row's content sideways by the action view's width when selected, or back to 0
 * otherwise.
 */
package memo.adapter

import android.view.View
import android.view.ViewGroup

class ScrollToLayoutRunnable(
    private val group: ViewGroup,
    private val shouldScroll: Boolean,
    private val actionView: View,
) : Runnable {
    override fun run() {
        group.scrollTo(if (shouldScroll) actionView.width else 0, 0)
    }
}
