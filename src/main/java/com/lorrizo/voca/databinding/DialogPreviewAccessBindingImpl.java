/*
 * Builds the binding object for dialog_preview_access. The public constructor has mapBindings sort
 * the inflated tree into an array: slot 0 holds the LinearLayout root and slots 1 to 3 hold the
 * views with ids. The private constructor casts those slots into the parent's fields. Nothing is
 * computed, so the binding state is one dirty bit that invalidateAll sets and executeBindings
 * clears, and hasPendingBindings reports only that bit.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds dialog_preview_access, which has no variables, includes or observed fields.
 */
public class DialogPreviewAccessBindingImpl extends DialogPreviewAccessBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index cast in the private constructor: etCode is
        // read from slot 1 as an AppCompatEditText, and tvCancel and tvConfirm are read from slots
        // 2 and 3.
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.etCode, 1);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvCancel, 2);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvConfirm, 3);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public DialogPreviewAccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus 3 views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogPreviewAccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which fits onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Removes the root's layout tag once the views are mapped; setRootTag then records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
