/*
 * Turns a load-more status into the visibility of four views: applyStatus picks the view that
 * matches the status, shows it and hides the other three, while subclasses decide where each view
 * comes from through the four abstract getters. Each call fetches all four views again from the
 * holder, so nothing is cached between binds.
 */
package loadmore.view

import android.view.View
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreStatusHelper {

    /**
     * Every branch sets all four views, so the result never depends on what an earlier status left
     * visible, and exactly one view ends up VISIBLE; for example Fail shows only the fail view.
     */
    open fun applyStatus(holder: BaseViewHolder, status: LoadMoreStatus) {
                when (status) {
                    LoadMoreStatus.Complete -> {
                        setViewVisible(getLoadingView(holder), false)
                        setViewVisible(getLoadCompleteView(holder), true)
                        setViewVisible(getLoadFailView(holder), false)
                        setViewVisible(getLoadEndView(holder), false)
                    }
                    LoadMoreStatus.Loading -> {
                        setViewVisible(getLoadingView(holder), true)
                        setViewVisible(getLoadCompleteView(holder), false)
                        setViewVisible(getLoadFailView(holder), false)
                        setViewVisible(getLoadEndView(holder), false)
                    }
                    LoadMoreStatus.Fail -> {
                        setViewVisible(getLoadingView(holder), false)
                        setViewVisible(getLoadCompleteView(holder), false)
                        setViewVisible(getLoadFailView(holder), true)
                        setViewVisible(getLoadEndView(holder), false)
                    }
                    LoadMoreStatus.End -> {
                        setViewVisible(getLoadingView(holder), false)
                        setViewVisible(getLoadCompleteView(holder), false)
                        setViewVisible(getLoadFailView(holder), false)
                        setViewVisible(getLoadEndView(holder), true)
                    }
                }
    }

    abstract fun getLoadingView(holder: BaseViewHolder): View
    abstract fun getLoadCompleteView(holder: BaseViewHolder): View
    abstract fun getLoadEndView(holder: BaseViewHolder): View
    abstract fun getLoadFailView(holder: BaseViewHolder): View

    /**
     * Hidden views use GONE rather than INVISIBLE, so they take no space in the layout.
     */
    fun setViewVisible(v: View, visible: Boolean) {
        v.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
