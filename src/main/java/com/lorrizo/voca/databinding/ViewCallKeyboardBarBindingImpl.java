/*
 * Builds the keyboard bar binding from a six-slot array: the ConstraintLayout root sits in slot 0
 * and the five id-bearing views in slots 1 to 5, and the constructor hands all six to the base
 * class. The root is stored as the public keyboardBarRoot field instead of a private field of its
 * own, so the tag clearing goes through that field. The dirty flag cycle matches the other
 * bindings: set to 0x1 on invalidation and cleared by executeBindings, with no expression to run.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds view_call_keyboard_bar, which has no variables, includes or observed fields.
 */
public class ViewCallKeyboardBarBindingImpl extends ViewCallKeyboardBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // keyboardBarRoot is absent here because it is the root and takes slot 0 by that role.
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnVoiceMode, 1);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.etCallInput, 2);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.slotInputHint, 3);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnInputHint, 4);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.spinnerInputHint, 5);
    }

    public ViewCallKeyboardBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewCallKeyboardBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            );
        // keyboardBarRoot was assigned by the base constructor, so it is already non-null here.
        this.keyboardBarRoot.setTag(null);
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
        // True for any variable id; the value is not kept.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
