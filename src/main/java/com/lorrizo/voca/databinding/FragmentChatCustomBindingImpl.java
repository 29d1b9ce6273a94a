/*
 * Connects an inflated fragment_chat_custom tree to the list, empty-state and load failure fields
 * of its base binding and accepts a ChatCustomVM, which no view reads. mapBindings fills a
 * four-slot array using sViewsWithIds. The private constructor casts those slots into the
 * superclass fields, tags the root and calls invalidateAll. mDirtyFlags is set by invalidateAll,
 * checked by hasPendingBindings and cleared by executeBindings, all under synchronized(this).
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binds fragment_chat_custom: slot 0 is the root, the views with ids follow in layout order. No view
 * reads a variable, so executeBindings has nothing to do.
 */
public class FragmentChatCustomBindingImpl extends FragmentChatCustomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Values are indices into the bindings array: rvList 1, emptyContainer 2, viewLoadFailed
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvList, 1);
        sViewsWithIds.put(R.id.emptyContainer, 2);
        sViewsWithIds.put(R.id.viewLoadFailed, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public FragmentChatCustomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentChatCustomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes emptyContainer, rvList, viewLoadFailed in that order, so the
        // slots are passed as 2, 1, 3.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.lorrizo.voca.widgets.LoadFailedView) bindings[3]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag once mapping has read it. setRootTag then records this
        // binding on the root.
        this.rootView.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value becomes 0x2 and a rebind
        // is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // requestRebind runs outside the lock and schedules the pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the viewModel variable; any other id is not this layout's.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.chat.ChatCustomVM) variable);
        }
        else {
            variableSet = false;
        }
        // The result is true only for id 12; it tells the caller whether the variable belongs to
        // this binding.
        return variableSet;
    }

    /**
     * Setting the view model marks nothing dirty and requests no rebind.
     */
    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.chat.ChatCustomVM ViewModel) {
        // Only stored: no view reads it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered with the superclass, so there is never a change to act
        // on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, so hasPendingBindings returns false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
