/*
 * Maps the inflated conversation-settings tree into the binding's fields and keeps the included
 * speed-slider binding in step with this one. mapBindings fills a 15-slot array from the static
 * tables. Slot 0 is the root, slot 1 is a LinearLayout without an id that holds the include, slot
 * 2 is the slider binding, and slots 3 to 14 are the views with ids. The layout has no variables,
 * so a rebind only runs the slider's pending work.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ActivityConversationSettingBindingImpl extends ActivityConversationSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // Inside the view at slot 1, the include named view_speed_slider is bound into slot 2
        // using R.layout.view_speed_slider.
        sIncludes.setIncludes(1, 
            new String[] {"view_speed_slider"},
            new int[] {2},
            new int[] {R.layout.view_speed_slider});
        sViewsWithIds = new SparseIntArray();
        // The constructor casts each slot to its field type, so a slot number here and the cast
        // that reads it there must agree.
        sViewsWithIds.put(R.id.imgBack, 3);
        sViewsWithIds.put(R.id.txtTitle, 4);
        sViewsWithIds.put(R.id.txtSave, 5);
        sViewsWithIds.put(R.id.scrollContent, 6);
        sViewsWithIds.put(R.id.txtSubtitle, 7);
        sViewsWithIds.put(R.id.cardNewCall, 8);
        sViewsWithIds.put(R.id.switchNewCall, 9);
        sViewsWithIds.put(R.id.txtVoiceSection, 10);
        sViewsWithIds.put(R.id.txtVoiceHint, 11);
        sViewsWithIds.put(R.id.rvVoices, 12);
        sViewsWithIds.put(R.id.txtSpeedSection, 13);
        sViewsWithIds.put(R.id.txtSpeedHint, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityConversationSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityConversationSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: local field 0 is the slider binding, handled in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.lorrizo.voca.widgets.DesignSwitch) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (com.lorrizo.voca.databinding.ViewSpeedSliderBinding) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The two views without ids were found through tags during mapping, and clearing those
        // tags leaves them untagged afterwards.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers the slider as a contained binding so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.viewSpeedSlider);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 marks a full invalidation and bit 0x1 a slider change. The flags start with every
     * bit set, and the constructor's call narrows them to 0x2. The slider is invalidated as well,
     * and requestRebind schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        viewSpeedSlider.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the slider counts as pending here, since executeBindings is what runs
        // it.
        if (viewSpeedSlider.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so nothing is stored and the result is true for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewSpeedSlider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewSpeedSlider((com.lorrizo.voca.databinding.ViewSpeedSliderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewSpeedSlider(com.lorrizo.voca.databinding.ViewSpeedSliderBinding ViewSpeedSlider, int fieldId) {
        // Only field id 0 from the slider sets dirty bit 0x1; other ids are reported as unhandled.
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
            // The flags are cleared under the lock before the work starts, so a change that
            // arrives during the pass sets them again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs any pending bindings of the slider as part of this pass.
        executeBindingsOn(viewSpeedSlider);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
