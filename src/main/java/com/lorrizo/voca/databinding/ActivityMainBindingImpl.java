/*
 * Wires the three id-marked views of activity_main into the base binding. It keeps the MainVM
 * passed through setVariable or setViewModel but binds it to no view. Flag 0x1 records a view
 * model change and 0x2 an invalidateAll; executeBindings zeroes both and does nothing else.
 * invalidateAll runs at the end of construction, so a first pass is queued once all fields are
 * set.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

/**
 * activity_main binds no expression; the view model is only stored.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These are slot numbers in the bindings array. Slot 0 is the root, followed by
        // flContainer 1, bottomBar 2 and avatarEntry 3, matching the order of the base
        // constructor's view parameters.
        sViewsWithIds.put(R.id.flContainer, 1);
        sViewsWithIds.put(R.id.bottomBar, 2);
        sViewsWithIds.put(R.id.avatarEntry, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (com.lorrizo.voca.module.main.MainTabBar) bindings[2]
            , (com.lorrizo.voca.widgets.avatar.AvatarEntryView) bindings[3]
            );
        // Slot 0 is the root ConstraintLayout. Its tag is cleared, and setRootTag records this
        // binding on the root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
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
        // Only id 12, the one setViewModel notifies, is accepted. Other ids return false, and an
        // object that is not a MainVM throws ClassCastException.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.main.MainVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.lorrizo.voca.module.main.MainVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is ORed in under the lock, so hasPendingBindings reports the change until the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed in one locked step. Nothing is bound, so that is the whole
        // pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
