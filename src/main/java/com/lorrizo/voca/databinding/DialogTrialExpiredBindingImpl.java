/*
 * Connects an inflated dialog_trial_expired tree to the two text view fields of its base binding
 * and tracks the dirty state that ViewDataBinding needs, with no data bound to any view.
 * mapBindings fills a three-slot array. The private constructor passes slots 2 and 1 to the
 * superclass and tags the root. mDirtyFlags is set by invalidateAll, read by hasPendingBindings
 * and cleared by executeBindings, each under the object's monitor.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds dialog_trial_expired, which has no variables, includes or observed fields.
 */
public class DialogTrialExpiredBindingImpl extends DialogTrialExpiredBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are indices into the bindings array: tvUpgrade is slot 1 and tvEndCall is slot 2,
        // matching the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvUpgrade, 1);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvEndCall, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public DialogTrialExpiredBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 and the two mapped text views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogTrialExpiredBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes tvEndCall before tvUpgrade, so slot 2 is passed first and
        // slot 1 second.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapping. setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, turning the all-ones start value into 0x1 and
        // requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the lock; it schedules the pass that ends in
        // executeBindings.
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields passed to the superclass, there is no observed field to report,
        // so no rebind is ever requested from here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clearing the flags is needed, which makes hasPendingBindings false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
