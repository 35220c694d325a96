/*
 * Walks the child views by index, rereading childCount on each hasNext call.
 */
package app.view.children

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(private val viewGroup: ViewGroup) : MutableIterator<View> {
    private var index = 0

    override fun hasNext() =
        index < viewGroup.childCount

    override fun next() =
        viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    /**
     * Decrementing first removes the child returned last and leaves index on the child that
     * shifted into its place.
     */
    override fun remove() =
        viewGroup.removeViewAt(--index)
}
