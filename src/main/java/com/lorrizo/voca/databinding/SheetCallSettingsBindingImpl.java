/*
 * Fills SheetCallSettingsBinding from an inflated sheet_call_settings tree whose root is a
 * NestedScrollView. mapBindings returns 11 slots. Slot 1 is cardConversation, which contains the
 * included view_speed_slider layout, and slot 2 receives that layout's ViewSpeedSliderBinding. The
 * binding tracks the included binding as its one local field. It forwards invalidation, pending
 * checks, the lifecycle owner and execution to the included binding, so both refresh in one pass.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;

public class SheetCallSettingsBindingImpl extends SheetCallSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table is sized to the 11 slots. setIncludes(1, ...) says the include sits inside the
        // view at slot 1, and its binding goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"view_speed_slider"},
            new int[] {2},
            new int[] {R.layout.view_speed_slider});
        // Id-based slots start at 3 because slots 0 to 2 hold the root, cardConversation and the
        // include. cardConversation is not in this table; it is found through its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txtSheetVoiceHint, 3);
        sViewsWithIds.put(R.id.layoutSheetVoices, 4);
        sViewsWithIds.put(R.id.rvSheetVoices, 5);
        sViewsWithIds.put(R.id.viewSheetVoiceFade, 6);
        sViewsWithIds.put(R.id.txtSheetSpeedHint, 7);
        sViewsWithIds.put(R.id.btnModeHold, 8);
        sViewsWithIds.put(R.id.btnModeDirect, 9);
        sViewsWithIds.put(R.id.btnSave, 10);
    }
    // views
    @NonNull
    private final NestedScrollView mboundView0;

    public SheetCallSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SheetCallSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for the included slider binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[1]
            , (FrameLayout) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (ViewSpeedSliderBinding) bindings[2]
            , (View) bindings[6]
            );
        // Clears the tag that let mapBindings find cardConversation without an id entry.
        this.cardConversation.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the parent of the slider binding, so the slider's rebinds run through
        // this binding.
        setContainedBinding(this.viewSheetSpeedSlider);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2L is this binding's own full-refresh flag; bit 0x1L stays reserved for
                // changes reported by the slider.
                mDirtyFlags = 0x2L;
        }
        // The slider is invalidated too, otherwise its views would keep stale values after a full
        // refresh.
        viewSheetSpeedSlider.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the slider counts as pending here even when this binding's own flags are
        // zero.
        if (viewSheetSpeedSlider.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The slider gets the same owner, so any lifecycle-aware values it observes follow the
        // same lifecycle as this binding.
        viewSheetSpeedSlider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Field id 0 is the only tracked field, the slider binding; any other id is ignored.
            case 0 :
                return onChangeViewSheetSpeedSlider((ViewSpeedSliderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewSheetSpeedSlider(ViewSpeedSliderBinding ViewSheetSpeedSlider, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // ORs the bit instead of assigning, so a pending 0x2L from invalidateAll is
                    // not lost. Returning true tells the base class to request a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the slider runs, so a change the slider reports during its
            // pass sets a fresh bit and is not erased.
            mDirtyFlags = 0;
        }
        // Runs the slider's pending bindings within this same pass.
        executeBindingsOn(viewSheetSpeedSlider);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewSheetSpeedSlider
        flag 1 (0x2L): null
    flag mapping end*/
}
