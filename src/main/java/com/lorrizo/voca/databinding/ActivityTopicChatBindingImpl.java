/*
 * Creates the topic chat binding from an inflated tree. A static table gives 23 view ids slots 1
 * to 23. mapBindings collects 24 views with the root at slot 0, and the constructor passes them to
 * the superclass. A dirty-flag word marks a pending rebind: invalidateAll sets it, and
 * executeBindings clears it without writing anything to the views. The binding stores no
 * variables, and no observable field triggers a rebind.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ActivityTopicChatBindingImpl extends ActivityTopicChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A view's slot number is the index it gets in the array that mapBindings returns.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnClose, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.btnMenu, 3);
        sViewsWithIds.put(R.id.taskDivider, 4);
        sViewsWithIds.put(R.id.taskPanel, 5);
        sViewsWithIds.put(R.id.tvTaskSummary, 6);
        sViewsWithIds.put(R.id.tasksContainer, 7);
        sViewsWithIds.put(R.id.taskFlash, 8);
        sViewsWithIds.put(R.id.rvChat, 9);
        sViewsWithIds.put(R.id.viewAudioWave, 10);
        sViewsWithIds.put(R.id.inputArea, 11);
        sViewsWithIds.put(R.id.btnMicIdle, 12);
        sViewsWithIds.put(R.id.btnKeyboardIdle, 13);
        sViewsWithIds.put(R.id.btnCancelRec, 14);
        sViewsWithIds.put(R.id.viewSendRipple, 15);
        sViewsWithIds.put(R.id.btnSendRec, 16);
        sViewsWithIds.put(R.id.btnKeyboardRec, 17);
        sViewsWithIds.put(R.id.groupSending, 18);
        sViewsWithIds.put(R.id.btnMicKeyboard, 19);
        sViewsWithIds.put(R.id.etInput, 20);
        sViewsWithIds.put(R.id.tvAiDisclaimer, 21);
        sViewsWithIds.put(R.id.loadingOverlay, 22);
        sViewsWithIds.put(R.id.viewLoadFailed, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityTopicChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 24 entries: the root at index 0 plus slots 1 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityTopicChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments match the superclass's alphabetical parameter list, so slots appear out of
        // order: btnCancelRec comes first from slot 14, then btnClose from slot 1. Each index and
        // cast must agree with the view type at that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[20]
            , (android.widget.FrameLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.lorrizo.voca.widgets.AudioWaveformView) bindings[10]
            , (com.lorrizo.voca.widgets.LoadFailedView) bindings[23]
            , (com.lorrizo.voca.widgets.RipplePulseView) bindings[15]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 1 is a single set bit and replaces the all-ones starting value. Any
                // nonzero value reads as pending in hasPendingBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same instance lock that invalidateAll and
            // executeBindings use to write them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and every id, whether known or not, returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so this always returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the pending state only; no view gets a value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
