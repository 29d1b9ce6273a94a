/*
 * Builds the binding for view_quest_progress by finding every view with an id once and passing
 * them to the parent constructor. It then tracks rebinding with a single dirty-flag field. A
 * static table maps each view id to a slot in the array that mapBindings fills, and slot 0 holds
 * the ConstraintLayout root. Nothing here reads variables or observed fields, so a rebind only
 * clears the flag and touches no view. hasPendingBindings reports true from construction until
 * executeBindings runs.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewQuestProgressBindingImpl extends ViewQuestProgressBinding  {

    /**
     * Null, so mapBindings maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot table for slots 1 to 12. For example, R.id.mic lands in slot 4, which the
        // private constructor casts to AppCompatImageView for the mic field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineTop30, 1);
        sViewsWithIds.put(R.id.viewRipper, 2);
        sViewsWithIds.put(R.id.ripple, 3);
        sViewsWithIds.put(R.id.mic, 4);
        sViewsWithIds.put(R.id.txtMoment, 5);
        sViewsWithIds.put(R.id.txtTitle, 6);
        sViewsWithIds.put(R.id.viewCPC1, 7);
        sViewsWithIds.put(R.id.txtAnalyzeInterest, 8);
        sViewsWithIds.put(R.id.viewCPC2, 9);
        sViewsWithIds.put(R.id.txtAnalyzeLevel, 10);
        sViewsWithIds.put(R.id.viewCPC3, 11);
        sViewsWithIds.put(R.id.txtAnalyzeGoal, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewQuestProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root in slot 0 plus the twelve slots in the table; every table
        // index must stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ViewQuestProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 matches onFieldChange, which never observes anything.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.lorrizo.voca.widgets.RipplePulseView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (com.lorrizo.voca.widgets.CircularProgressCheckView) bindings[7]
            , (com.lorrizo.voca.widgets.CircularProgressCheckView) bindings[9]
            , (com.lorrizo.voca.widgets.CircularProgressCheckView) bindings[11]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root so it can be
        // found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first pass, so the new binding reports pending work
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the instance lock that hasPendingBindings and executeBindings also take,
        // so each of them sees the latest value of mDirtyFlags.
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
        // Ignores both the id and the value and reports true for every call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flag to 0, which makes hasPendingBindings false; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
