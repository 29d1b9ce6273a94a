/*
 * Fills ViewPronPanelBinding from an inflated pronunciation panel and keeps its three included
 * sub-score bindings in step with it. mapBindings returns 19 slots: the root FrameLayout at 0, an
 * unnamed LinearLayout at 1 that holds the three includes at 2 to 4, and the fourteen views with
 * ids at 5 to 18. The included bindings are registered as contained, and this class forwards
 * invalidation, pending checks, lifecycle owner and execution to each of them. Each included
 * binding is also an observed local field. A whole-binding change from one of them sets that
 * binding's own dirty bit, while bit 0x8 stands for invalidating the panel itself.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.lorrizo.voca.cn.R;

public class ViewPronPanelBindingImpl extends ViewPronPanelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 19 is the slot count and must match the count passed to mapBindings. setIncludes at
        // index 1 records that the LinearLayout in slot 1 holds three item_pron_sub_score
        // includes, which land in slots 2, 3 and 4 in that order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"item_pron_sub_score", "item_pron_sub_score", "item_pron_sub_score"},
            new int[] {2, 3, 4},
            new int[] {com.lorrizo.voca.cn.R.layout.item_pron_sub_score,
                com.lorrizo.voca.cn.R.layout.item_pron_sub_score,
                com.lorrizo.voca.cn.R.layout.item_pron_sub_score});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids start at slot 5 because slots 0 to 4 hold the root, the include host and
        // the three includes.
        sViewsWithIds.put(R.id.vHandle, 5);
        sViewsWithIds.put(R.id.ivPanelLoading, 6);
        sViewsWithIds.put(R.id.scrollContent, 7);
        sViewsWithIds.put(R.id.tvSentence, 8);
        sViewsWithIds.put(R.id.tvTotalScore, 9);
        sViewsWithIds.put(R.id.layoutTotalBar, 10);
        sViewsWithIds.put(R.id.vTotalCursor, 11);
        sViewsWithIds.put(R.id.pillSentenceYours, 12);
        sViewsWithIds.put(R.id.pillSentenceStandard, 13);
        sViewsWithIds.put(R.id.btnSentenceRetry, 14);
        sViewsWithIds.put(R.id.vDivider, 15);
        sViewsWithIds.put(R.id.tvWordsTitle, 16);
        sViewsWithIds.put(R.id.layoutWords, 17);
        sViewsWithIds.put(R.id.tvWordsEmpty, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ViewPronPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ViewPronPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields, one per included binding watched through onFieldChange. Slot order
        // differs from argument order: subPronunciation comes from slot 2, subFluency from slot 3
        // and subRhythm from slot 4.
        super(bindingComponent, root, 3
            , (com.lorrizo.voca.module.call.pronunciation.PronunciationRetryView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[0]
            , (com.lorrizo.voca.module.call.pronunciation.PronunciationPillView) bindings[13]
            , (com.lorrizo.voca.module.call.pronunciation.PronunciationPillView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (com.lorrizo.voca.databinding.ItemPronSubScoreBinding) bindings[3]
            , (com.lorrizo.voca.databinding.ItemPronSubScoreBinding) bindings[2]
            , (com.lorrizo.voca.databinding.ItemPronSubScoreBinding) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[11]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.panelRoot.setTag(null);
        // Links each included binding to this one, so a rebind it requests is carried out through
        // this binding rather than on its own.
        setContainedBinding(this.subFluency);
        setContainedBinding(this.subPronunciation);
        setContainedBinding(this.subRhythm);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the self bit 0x8, then invalidates each include directly. The includes
                // are refreshed in the same pass even though bits 0x1, 0x2 and 0x4 stay clear.
                mDirtyFlags = 0x8L;
        }
        subPronunciation.invalidateAll();
        subFluency.invalidateAll();
        subRhythm.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's flags first, then each included binding, so a dirty sub-score
            // alone keeps this returning true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (subPronunciation.hasPendingBindings()) {
            return true;
        }
        if (subFluency.hasPendingBindings()) {
            return true;
        }
        if (subRhythm.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner to each included binding so all four share one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        subPronunciation.setLifecycleOwner(lifecycleOwner);
        subFluency.setLifecycleOwner(lifecycleOwner);
        subRhythm.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 maps to subFluency, 1 to subPronunciation and 2 to subRhythm; any other id is
        // ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSubFluency((com.lorrizo.voca.databinding.ItemPronSubScoreBinding) object, fieldId);
            case 1 :
                return onChangeSubPronunciation((com.lorrizo.voca.databinding.ItemPronSubScoreBinding) object, fieldId);
            case 2 :
                return onChangeSubRhythm((com.lorrizo.voca.databinding.ItemPronSubScoreBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole included binding changed
    private boolean onChangeSubFluency(com.lorrizo.voca.databinding.ItemPronSubScoreBinding SubFluency, int fieldId) {
        // Only a whole-binding change sets bit 0x1 and returns true, which asks for a rebind;
        // narrower field changes are ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubPronunciation(com.lorrizo.voca.databinding.ItemPronSubScoreBinding SubPronunciation, int fieldId) {
        // Same rule as for subFluency, recorded in bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubRhythm(com.lorrizo.voca.databinding.ItemPronSubScoreBinding SubRhythm, int fieldId) {
        // Same rule, recorded in bit 0x4; for example, a whole change on subRhythm while clean
        // leaves mDirtyFlags at 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the includes run, so a change that arrives
            // during their execution sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each included binding's pending work inline during this pass.
        executeBindingsOn(subPronunciation);
        executeBindingsOn(subFluency);
        executeBindingsOn(subRhythm);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subFluency
        flag 1 (0x2L): subPronunciation
        flag 2 (0x4L): subRhythm
        flag 3 (0x8L): null
    flag mapping end*/
}
