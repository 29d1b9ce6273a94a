/*
 * Supplies the load-more footer for a BaseQuickAdapter list: it inflates view_load_more and
 * returns its four state views (loading, complete, end, fail), which BaseLoadMoreView shows or
 * hides to match the current load state.
 */
package app.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R

class AppLoadMoreView : BaseLoadMoreView() {

    /**
     * Inflated with attachToRoot false so that the adapter, not this call, attaches the footer to
     * parent.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loadMoreLoading)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.loadMoreComplete)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loadMoreEnd)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.loadMoreFail)
    }
}
