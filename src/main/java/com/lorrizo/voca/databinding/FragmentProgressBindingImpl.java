/*
 * Concrete binding for fragment_progress that locates the layout's views by id into a slot array,
 * hands them to the base constructor and tracks pending work in one dirty-flag word. The static
 * table maps each view id to a slot, mapBindings fills the array from the inflated tree, and the
 * constructor then tags the root and marks the binding dirty. Setting the view model only stores
 * it, and executeBindings only clears the flags, so this class writes nothing from the model into
 * any view.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class FragmentProgressBindingImpl extends FragmentProgressBinding  {

    /**
     * Null because no included layouts are listed, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is taken by the root
        // ConstraintLayout and slots 1 to 16 by the sixteen ids, which is why mapBindings is asked
        // for 17 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtTitle, 1);
        sViewsWithIds.put(R.id.layoutBasicInfo, 2);
        sViewsWithIds.put(R.id.txtLangFlag, 3);
        sViewsWithIds.put(R.id.txtLangValue, 4);
        sViewsWithIds.put(R.id.txtGoalIcon, 5);
        sViewsWithIds.put(R.id.txtGoalValue, 6);
        sViewsWithIds.put(R.id.imgStageLevel, 7);
        sViewsWithIds.put(R.id.txtStageValue, 8);
        sViewsWithIds.put(R.id.btnStreakMore, 9);
        sViewsWithIds.put(R.id.imgStreakFire, 10);
        sViewsWithIds.put(R.id.txtStreakDays, 11);
        sViewsWithIds.put(R.id.txtBestStreak, 12);
        sViewsWithIds.put(R.id.layoutWeekDots, 13);
        sViewsWithIds.put(R.id.btnActivitiesMore, 14);
        sViewsWithIds.put(R.id.viewActivitiesEmpty, 15);
        sViewsWithIds.put(R.id.rvActivities, 16);
    }
    /**
     * The root view, kept from slot 0 because it has no id entry and no field in the base class.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The views are located first and the filled array is then handed to the private
        // constructor. The count 17 must stay one more than the largest slot in sViewsWithIds, or
        // the last view would have no place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects and passed in the base
        // class's parameter order, which is not slot order: btnActivitiesMore comes first but
        // lives in slot 14. The 0 local fields means no observable is watched.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so the
        // view can later be mapped back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it requests never finds an unset
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized because the dirty word is read and cleared under the same lock in
        // hasPendingBindings and executeBindings. Any non-zero value keeps a binding pending.
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending. Right after construction the word is 0x2, so
            // this returns true until executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only when the id matches and the model is stored; any other id changes
        // nothing and yields false. A value of another type throws ClassCastException at the cast.
        boolean variableSet = true;
        // 12 is the id of the "viewModel" variable
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.progress.ProgressVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.progress.ProgressVM ViewModel) {
        // Only stores the reference; it neither marks flags dirty nor requests a rebind, so this
        // call alone does not refresh any view.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so this always reports that no rebind is
        // needed.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears every dirty bit without writing to any view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * The all-ones initial value never survives construction: field initializers run before the
     * constructor body, and invalidateAll then replaces the value with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
