/*
 * Maps the inflated custom call setup tree into the binding's fields and accepts the view model
 * through the variable-setting entry point. mapBindings fills a 28-slot array: slot 0 is the root,
 * passed on as customRoot, and slots 1 to 27 come from the id table below. No view reads the view
 * model and nothing is observed, so executeBindings only clears the dirty flags, and setting the
 * view model changes no view.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ActivityCustomCallSetupBindingImpl extends ActivityCustomCallSetupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the private constructor; for example, btnBack
        // goes to slot 1 and is passed on as an AppCompatImageView.
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.scrollContent, 3);
        sViewsWithIds.put(R.id.tvSectionLabel, 4);
        sViewsWithIds.put(R.id.btnRandom, 5);
        sViewsWithIds.put(R.id.formScenario, 6);
        sViewsWithIds.put(R.id.ivUserRoleIcon, 7);
        sViewsWithIds.put(R.id.etUserRole, 8);
        sViewsWithIds.put(R.id.ivClearUserRole, 9);
        sViewsWithIds.put(R.id.dividerUserRole, 10);
        sViewsWithIds.put(R.id.tvAiRoleIcon, 11);
        sViewsWithIds.put(R.id.etAiRole, 12);
        sViewsWithIds.put(R.id.ivClearAiRole, 13);
        sViewsWithIds.put(R.id.dividerAiRole, 14);
        sViewsWithIds.put(R.id.etScenario, 15);
        sViewsWithIds.put(R.id.ivScenarioIcon, 16);
        sViewsWithIds.put(R.id.ivClearScenario, 17);
        sViewsWithIds.put(R.id.formCourse, 18);
        sViewsWithIds.put(R.id.etCourse, 19);
        sViewsWithIds.put(R.id.ivClearCourse, 20);
        sViewsWithIds.put(R.id.tvRecentTitle, 21);
        sViewsWithIds.put(R.id.recentContainer, 22);
        sViewsWithIds.put(R.id.tvRecentEmpty, 23);
        sViewsWithIds.put(R.id.bottomBar, 24);
        sViewsWithIds.put(R.id.btnClassic, 25);
        sViewsWithIds.put(R.id.btnPartner, 26);
        sViewsWithIds.put(R.id.imgAvatarBadge, 27);
    }

    public ActivityCustomCallSetupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 is one slot for the root plus the 27 ids in the static table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityCustomCallSetupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed objects, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[19]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[15]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (android.widget.FrameLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Only the root is cleared of its mapping tag, because every other view was found by id.
        this.customRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x2 for a full invalidation, replacing the all-ones starting value of the
     * flags; requestRebind then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Only this binding's own flags count, since it has no child bindings.
     */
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
        // Any other id leaves the view model alone and returns false, telling the caller that the
        // variable does not belong to this layout.
        boolean variableSet = true;
        // 12 is the generated id of the viewModel variable
        if (12 == variableId) {
            // An object of another type passed under this id fails the cast with
            // ClassCastException; null passes and clears the view model.
            setViewModel((com.lorrizo.voca.module.home.custom.CustomCallSetupVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference without setting a dirty flag or notifying listeners, so no rebind
     * follows.
     */
    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.home.custom.CustomCallSetupVM ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every notification is reported as unhandled.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flags is the whole pass, because no expressions read from the view model.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
