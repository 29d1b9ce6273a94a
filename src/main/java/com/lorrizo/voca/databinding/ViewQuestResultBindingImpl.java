/*
 * Creates the binding for view_quest_result by mapping every id-bearing view into an array slot
 * and passing the slots, cast to their widget types, to the parent constructor. Slot 0 is the
 * ConstraintLayout root, and the static table assigns slots 1 to 23. A single dirty flag drives
 * rebinding: invalidateAll sets it and schedules a pass, and executeBindings clears it without
 * touching any view. setVariable and onFieldChange take part in nothing, so after the first pass
 * no variable or field change marks the binding dirty again.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewQuestResultBindingImpl extends ViewQuestResultBinding  {

    /**
     * Null, meaning no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots follow this order. For example, R.id.btnGO gets slot 23, and that slot becomes the
        // first view argument of the parent constructor; R.id.txtTitle gets slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtTitle, 1);
        sViewsWithIds.put(R.id.viewRipper, 2);
        sViewsWithIds.put(R.id.ripple, 3);
        sViewsWithIds.put(R.id.mic, 4);
        sViewsWithIds.put(R.id.txtInfo, 5);
        sViewsWithIds.put(R.id.txtTip, 6);
        sViewsWithIds.put(R.id.viewSplit1, 7);
        sViewsWithIds.put(R.id.txtInclude, 8);
        sViewsWithIds.put(R.id.imgPlay, 9);
        sViewsWithIds.put(R.id.txtTopics, 10);
        sViewsWithIds.put(R.id.guideline, 11);
        sViewsWithIds.put(R.id.imgCloud, 12);
        sViewsWithIds.put(R.id.txtExpressions, 13);
        sViewsWithIds.put(R.id.viewSplit2, 14);
        sViewsWithIds.put(R.id.imgMotivation, 15);
        sViewsWithIds.put(R.id.txtMotivation, 16);
        sViewsWithIds.put(R.id.imgGoals, 17);
        sViewsWithIds.put(R.id.txtGoal, 18);
        sViewsWithIds.put(R.id.imgFrequency, 19);
        sViewsWithIds.put(R.id.txtFrequency, 20);
        sViewsWithIds.put(R.id.imgTopic, 21);
        sViewsWithIds.put(R.id.txtTopic, 22);
        sViewsWithIds.put(R.id.btnGO, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewQuestResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 equals the root slot plus the 23 table entries; a table index of 24 or more would
        // fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ViewQuestResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must line up with the parent parameters. bindings[23] feeds btnGO and
        // bindings[11] feeds guideline, while bindings[7] and bindings[14] become viewSplit1 and
        // viewSplit2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (com.lorrizo.voca.widgets.RipplePulseView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the root's tag; setRootTag next attaches this binding to the root so it can be
        // looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first pass, leaving hasPendingBindings true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares the instance lock with hasPendingBindings and executeBindings so that all three
        // see one consistent flag value.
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
        // Returns true for any id and value without storing either.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no observed change schedules a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only zeroes the flag; none of the mapped views is updated here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
