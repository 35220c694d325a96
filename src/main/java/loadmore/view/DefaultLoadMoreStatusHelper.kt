/*
 * Supplies the four load-more status views by looking each one up in the holder by its fixed
 * layout id, so the base class's applyStatus can toggle them; the layout bound to the holder must
 * contain all four ids.
 */
package loadmore.view

import android.view.View
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DefaultLoadMoreStatusHelper : LoadMoreStatusHelper() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadCompleteView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
