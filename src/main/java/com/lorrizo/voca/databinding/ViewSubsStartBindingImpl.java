/*
 * Concrete binding for the subscription start layout. It collects eleven views by id into an
 * array, reorders them into the parent constructor's parameter order and marks itself dirty. No
 * variables or observed fields exist, so setVariable accepts any id and a rebind only clears the
 * single dirty bit.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewSubsStartBindingImpl extends ViewSubsStartBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The eleven ids take slots 1 to 11 in layout order, and the root takes slot 0, so
        // mapBindings is asked for 12 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewUnlockPro, 1);
        sViewsWithIds.put(R.id.txtProTitle, 2);
        sViewsWithIds.put(R.id.imgCheck01, 3);
        sViewsWithIds.put(R.id.imgCheck02, 4);
        sViewsWithIds.put(R.id.imgCheck03, 5);
        sViewsWithIds.put(R.id.txtPractice, 6);
        sViewsWithIds.put(R.id.txtPracticeInfo, 7);
        sViewsWithIds.put(R.id.txtImmersive, 8);
        sViewsWithIds.put(R.id.txtImmersiveInfo, 9);
        sViewsWithIds.put(R.id.txtLearningPath, 10);
        sViewsWithIds.put(R.id.txtLearningPathInfo, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ViewSubsStartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ViewSubsStartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot-to-parameter trace: check images 3, 4 and 5 go first; the immersive pair 8 and 9
        // and the learning path pair 10 and 11 come next; then practice 6 and 7, the title 2 and
        // the unlock container 1 last.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[5]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[2]
            , (ConstraintLayout) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The binding is dirty right after construction, so the first pending check reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since no variable or field needs its own flag.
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
        // Any id is reported as set, although the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever treated as requiring a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is cleared, because there are no expressions to evaluate into views.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts all ones and is replaced by 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
