/*
 * Builds the subscribe screen binding from an inflated view tree. A static table gives each of 23
 * view ids a slot. mapBindings fills an array of 24 views with the root at slot 0, and the
 * constructor hands them to the superclass in its parameter order. A long of dirty flags tracks
 * whether a rebind is pending: invalidateAll sets it, and executeBindings clears it without
 * touching any view. A SubscribeVM can be set directly or through setVariable, but storing it
 * changes no view.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ActivitySubscribeBindingImpl extends ActivitySubscribeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1 to 23. Each must stay below the count passed to mapBindings,
        // because it is used as an index into that array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgClose, 1);
        sViewsWithIds.put(R.id.scrollPlans, 2);
        sViewsWithIds.put(R.id.layoutPlans, 3);
        sViewsWithIds.put(R.id.sIBPermanent, 4);
        sViewsWithIds.put(R.id.sIBYearly, 5);
        sViewsWithIds.put(R.id.sIBQuarter, 6);
        sViewsWithIds.put(R.id.sIBMonthly, 7);
        sViewsWithIds.put(R.id.sIBCardYearly, 8);
        sViewsWithIds.put(R.id.sIBCardQuarter, 9);
        sViewsWithIds.put(R.id.sIBCardMonthly, 10);
        sViewsWithIds.put(R.id.viewSubsStart, 11);
        sViewsWithIds.put(R.id.btnStartFlow, 12);
        sViewsWithIds.put(R.id.layoutConsent, 13);
        sViewsWithIds.put(R.id.imgConsentCheck, 14);
        sViewsWithIds.put(R.id.txtConsent, 15);
        sViewsWithIds.put(R.id.imgCheckMark, 16);
        sViewsWithIds.put(R.id.txtSusPlanInfo, 17);
        sViewsWithIds.put(R.id.txtTips, 18);
        sViewsWithIds.put(R.id.layoutLegalLinks, 19);
        sViewsWithIds.put(R.id.txtTerms, 20);
        sViewsWithIds.put(R.id.txtPrivacy, 21);
        sViewsWithIds.put(R.id.txtMembership, 22);
        sViewsWithIds.put(R.id.txtRestore, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySubscribeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 24 covers the root at slot 0 plus slots 1 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivitySubscribeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, so slots are taken out of order:
        // btnStartFlow comes first from slot 12, then imgCheckMark from slot 16. Each cast must
        // match the view type at its slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[3]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[10]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[9]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[8]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[7]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[4]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[6]
            , (com.lorrizo.voca.widgets.SubsItemButton) bindings[5]
            , (android.widget.HorizontalScrollView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (com.lorrizo.voca.widgets.SubsStartView) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. The value 2 replaces the all-ones starting
                // value, so hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same instance lock that invalidateAll and executeBindings
        // use to write them.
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
        // 12 is the id of the viewModel variable
        if (12 == variableId) {
            // A non-SubscribeVM object for this id throws ClassCastException. Null passes the cast
            // and sets the model to null.
            setViewModel((com.lorrizo.voca.module.subscribe.SubscribeVM) variable);
        }
        else {
            // An unknown id returns false, which tells the caller that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.subscribe.SubscribeVM ViewModel) {
        // Stores the reference only; no flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the pending state; no view receives a value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
