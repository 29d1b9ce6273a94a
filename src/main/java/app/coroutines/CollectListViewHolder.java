/*
 * RecyclerView holder that keeps the whole generated binding of one collect-list page and uses the
 * binding's root as its item view.
 */
package app.coroutines;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.databinding.PageCollectListBinding;

public final class CollectListViewHolder extends RecyclerView.ViewHolder {
    public final PageCollectListBinding binding;

    public CollectListViewHolder(PageCollectListBinding pageCollectListBinding) {
        super(pageCollectListBinding.getRoot());
        this.binding = pageCollectListBinding;
    }
}
