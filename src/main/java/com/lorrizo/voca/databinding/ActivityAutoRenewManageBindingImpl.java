/*
 * Binds the auto-renew management screen's layout to a concrete binding object. A static table
 * gives each view that has an id a slot number, and the public constructor has mapBindings fill a
 * 23-slot array from the inflated root. The private constructor then casts those slots into the
 * parent's view fields. A single long of dirty bits tracks pending work: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it. No view property is written from the view
 * model, so a rebind only resets the flags.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Concrete class for this layout; the view model is the only variable it accepts.
 */
public class ActivityAutoRenewManageBindingImpl extends ActivityAutoRenewManageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot numbers run from 1 to 22 and must match the indexes read in the private constructor;
     * slot 0 is kept for the root, which has no entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgClose, 1);
        sViewsWithIds.put(R.id.txtTitle, 2);
        sViewsWithIds.put(R.id.layoutContent, 3);
        sViewsWithIds.put(R.id.cardPlan, 4);
        sViewsWithIds.put(R.id.txtPlanName, 5);
        sViewsWithIds.put(R.id.txtBadge, 6);
        sViewsWithIds.put(R.id.layoutStateActive, 7);
        sViewsWithIds.put(R.id.txtOpenTime, 8);
        sViewsWithIds.put(R.id.txtValidUntil, 9);
        sViewsWithIds.put(R.id.txtNextDeductTime, 10);
        sViewsWithIds.put(R.id.dividerAmount, 11);
        sViewsWithIds.put(R.id.rowDeductAmount, 12);
        sViewsWithIds.put(R.id.txtDeductAmount, 13);
        sViewsWithIds.put(R.id.rowAgreement, 14);
        sViewsWithIds.put(R.id.btnCancelRenew, 15);
        sViewsWithIds.put(R.id.layoutStateCanceled, 16);
        sViewsWithIds.put(R.id.txtCanceledNote, 17);
        sViewsWithIds.put(R.id.btnReopen, 18);
        sViewsWithIds.put(R.id.layoutStateEmpty, 19);
        sViewsWithIds.put(R.id.btnGoSubscribe, 20);
        sViewsWithIds.put(R.id.loadingOverlay, 21);
        sViewsWithIds.put(R.id.viewLoadFailed, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAutoRenewManageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the slot count, one more than the highest id slot (22), so that slot 0 can hold
        // the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityAutoRenewManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // handle. The casts follow the parent constructor's parameter order, not slot order: slot
        // 15 (btnCancelRenew) is passed first and slot 22 (viewLoadFailed) last.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (com.lorrizo.voca.widgets.LoadFailedView) bindings[22]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag was only needed while mapping, so it is cleared before setRootTag records
        // this binding against root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a dirty bit set so that the first rebind request reaches executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags takes this lock, so invalidateAll,
        // hasPendingBindings and executeBindings see a consistent value.
        synchronized(this) {
                // 0x2 is the one bit this layout uses; any non-zero value makes hasPendingBindings
                // report true.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; it schedules the pass that ends in executeBindings.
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
            setViewModel((com.lorrizo.voca.module.subscribe.AutoRenewVM) variable);
        }
        else {
            // Any id other than 12 is refused, so the caller can tell that the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.subscribe.AutoRenewVM ViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, since no
        // expression in this layout reads the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no observable is registered, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears all pending bits and writes no view. The field's all-ones start value is
            // replaced by the constructor's invalidateAll before anything checks it.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
