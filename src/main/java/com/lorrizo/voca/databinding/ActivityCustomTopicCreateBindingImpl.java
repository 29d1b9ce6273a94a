/*
 * Connects the custom-topic creation layout to typed view fields, with no data-driven updates. A
 * static table gives each view with an id a slot number. The public constructor has mapBindings
 * fill an 11-slot array from the inflated tree. The private constructor passes slots 1 to 10 to
 * the parent constructor and keeps slot 0 as the root ConstraintLayout. No binding expression
 * reads the view model, so executeBindings only clears the dirty flags that invalidateAll raises.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

public class ActivityCustomTopicCreateBindingImpl extends ActivityCustomTopicCreateBinding  {

    /**
     * The layout has no include tags, so mapBindings gets no included-layout table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are R.id values and values are slots in the bindings array. Slot 0 is reserved for
        // the root, so numbering starts at 1, and the highest slot, 10, sets the array size of 11
        // used below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.scrollContent, 3);
        sViewsWithIds.put(R.id.etSituation, 4);
        sViewsWithIds.put(R.id.ivClearSituation, 5);
        sViewsWithIds.put(R.id.etYourRole, 6);
        sViewsWithIds.put(R.id.ivClearYourRole, 7);
        sViewsWithIds.put(R.id.etAiRole, 8);
        sViewsWithIds.put(R.id.ivClearAiRole, 9);
        sViewsWithIds.put(R.id.btnStart, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public ActivityCustomTopicCreateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an 11-slot array: the root plus the ten ids above. The
        // array is built inside the this() argument because a constructor can run no code before
        // delegating.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCustomTopicCreateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is tracked. Arguments follow the parent's
        // parameter order, not slot order; for example, the second one is slot 10, btnStart.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag now that mapping is done; setRootTag then links root back
        // to this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with just 0x2, so hasPendingBindings reports
                // true until executeBindings runs.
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
        // Only variable id 12 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.chat.CustomTopicCreateVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.lorrizo.voca.module.chat.CustomTopicCreateVM ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested, since
        // executeBindings never reads it.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because the binding observes no fields.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so executing just marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
