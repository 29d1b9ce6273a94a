/*
 * Binds the subscription guide layout to typed view references and has no data variables. The
 * constructor asks the library to walk the inflated tree into an array whose slots come from the
 * static id table. It then casts each slot to the type the abstract parent expects and marks the
 * binding dirty. Because nothing is observed, the rebind cycle only sets and clears one dirty bit.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewSubsGuideBindingImpl extends ViewSubsGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is kept for the root layout, and the seven ids take slots 1 to 7, which is why
        // mapBindings is asked for 8 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewFreeTry, 1);
        sViewsWithIds.put(R.id.guidelineTop10, 2);
        sViewsWithIds.put(R.id.viewIconBg, 3);
        sViewsWithIds.put(R.id.viewReminder, 4);
        sViewsWithIds.put(R.id.guidelineTop, 5);
        sViewsWithIds.put(R.id.guidelineTop85, 6);
        sViewsWithIds.put(R.id.btnGO, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ViewSubsGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewSubsGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: btnGO sits in slot 7 but
        // goes first. The local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[7]
            , (Guideline) bindings[5]
            , (Guideline) bindings[2]
            , (Guideline) bindings[6]
            , (ConstraintLayout) bindings[1]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so a later bind
        // on the same root can find this instance.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough here, because there are no variables whose changes need
                // their own bits.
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
        // Every variable id is reported as accepted, although nothing is stored or bound.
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
            // There are no bound expressions to apply, so executing only clears the flag, and
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initializers run after the super constructor but before the constructor body, so this
     * all-ones value is in place until invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
