/*
 * Concrete binding for the call summary layout. A static table gives each view with an id a slot
 * from 2 to 14, mapBindings fills a 15-slot array from the root, and the private constructor casts
 * the slots into the parent's fields in its parameter order. Slot 0 is the root FrameLayout and
 * slot 1 a LinearLayout without an id, and both are kept privately. Dirty bits set by
 * invalidateAll are cleared by executeBindings; the view model is stored, but no view is written
 * from it.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ActivityCallSummaryBindingImpl extends ActivityCallSummaryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 belong to the root and the LinearLayout that
        // has no id.
        sViewsWithIds.put(R.id.recordTabs, 2);
        sViewsWithIds.put(R.id.pageLongestCall, 3);
        sViewsWithIds.put(R.id.btnCloseLongest, 4);
        sViewsWithIds.put(R.id.rollingTimeView, 5);
        sViewsWithIds.put(R.id.btnContinueLongest, 6);
        sViewsWithIds.put(R.id.pageStreakFlame, 7);
        sViewsWithIds.put(R.id.btnCloseFlame, 8);
        sViewsWithIds.put(R.id.lottieFlame, 9);
        sViewsWithIds.put(R.id.txtStreakDayCount, 10);
        sViewsWithIds.put(R.id.btnContinueFlame, 11);
        sViewsWithIds.put(R.id.pageSummary, 12);
        sViewsWithIds.put(R.id.btnCloseSummary, 13);
        sViewsWithIds.put(R.id.btnContinueSummary, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Holds slot 1. It has no entry in the id table, so mapBindings locates it through its binding
     * tag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityCallSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: 0 and 1 plus the id slots 2 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityCallSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's alphabetical parameter order: slot 8 (btnCloseFlame) is
        // passed first and slot 10 (txtStreakDayCount) last.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[12]
            , (android.view.View) bindings[2]
            , (com.lorrizo.voca.module.call.summary.RollingTimeView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Both private views have their tags cleared, as the tags were only needed while mapping.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings return true until executeBindings
                // runs.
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
        // 12 is the variable id of viewModel
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.call.summary.CallSummaryVM) variable);
        }
        else {
            // Other ids are refused, so the caller can tell the variable is not part of this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.call.summary.CallSummaryVM ViewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind, so this call
        // refreshes no view.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since a local field count of 0 registers no observable field.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the flags. The field's all-ones start value is replaced by invalidateAll in
            // the constructor before anything checks it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
