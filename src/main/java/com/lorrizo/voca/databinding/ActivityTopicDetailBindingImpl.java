/*
 * Implements the topic-detail binding: it finds each view in the inflated tree, wires in the
 * included view_phrase_entry binding, and tracks pending work in a bit mask of dirty flags.
 * Construction maps the layout into a 15-slot array, passes the slots to the base constructor,
 * registers the included binding, and calls invalidateAll to schedule a rebind. When the included
 * binding reports field 0, onFieldChange sets bit 0x1. executeBindings clears the mask and then
 * runs the included binding's pending work. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each also pass through to the included binding.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ActivityTopicDetailBindingImpl extends ActivityTopicDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits under slot 0, the root, and fills slot 1. The 15 matches the slot count
        // passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(
                        15);
        sIncludes.setIncludes(0,
                new String[] {"view_phrase_entry"},
            new int[] {1},
            new int[] {com.lorrizo.voca.cn.R.layout.view_phrase_entry});
        // Each id maps to a fixed slot in the array mapBindings returns, and slots 2 to 14 must
        // match the indexes the private constructor reads. For example, btnStart is put at 12 and
        // read back from bindings[12].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnBack, 2);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.scrollContent, 3);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvEmoji, 4);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvTitle, 5);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.labelScenario, 6);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvScenario, 7);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.labelGoal, 8);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvGoal, 9);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.labelTasks, 10);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tasksContainer, 11);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnStart, 12);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.loadingOverlay, 13);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.viewLoadFailed, 14);
    }
    /**
     * Slot 0 of the mapped array, the root ConstraintLayout.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityTopicDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the views by slot, so the private
        // constructor can cast them without further lookups.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityTopicDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, the included binding, which
        // onFieldChange handles as local field 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.lorrizo.voca.widgets.LoadFailedView) bindings[14]
            , (com.lorrizo.voca.databinding.ViewPhraseEntryBinding) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag after it has been matched to slot 0.
        this.rootLayout.setTag(null);
        // Makes this binding the container of viewPhraseEntry, whose change notifications arrive
        // as local field 0 in onFieldChange.
        setContainedBinding(this.viewPhraseEntry);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones, and replaces that with
        // 0x4. A first bind pass is therefore pending once construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so any earlier bits are dropped. Trace: all ones at
                // construction, 0x4 here, 0 after executeBindings.
                mDirtyFlags = 0x4L;
        }
        // Cascades so the included layout is invalidated and rebinds in the same pass.
        viewPhraseEntry.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the lock that guards each write to mDirtyFlags. The included binding
            // is asked only after the lock is released.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewPhraseEntry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted. Any other id changes nothing and returns false.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.chat.TopicDetailVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.chat.TopicDetailVM ViewModel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested by this call.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes the same lifecycle as this binding.
        viewPhraseEntry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewPhraseEntry((com.lorrizo.voca.databinding.ViewPhraseEntryBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewPhraseEntry(com.lorrizo.voca.databinding.ViewPhraseEntryBinding ViewPhraseEntry, int fieldId) {
        // Only field id 0 from the included binding marks work. Returning true tells the caller a
        // rebind is needed; false ignores the change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the child runs, so a change reported during
            // executeBindingsOn sets a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work. This binding writes no view values of its own.
        executeBindingsOn(viewPhraseEntry);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewPhraseEntry
    flag mapping end*/
}
