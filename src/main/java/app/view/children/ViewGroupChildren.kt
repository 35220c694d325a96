/*
 * Exposes a ViewGroup's children as a sequence, and every iterator() call restarts at child zero.
 */
package app.view.children

import android.view.View
import android.view.ViewGroup

class ViewGroupChildren(private val viewGroup: ViewGroup) : Sequence<View> {
    override fun iterator(): MutableIterator<View> =
        ViewGroupIterator(viewGroup)
}
