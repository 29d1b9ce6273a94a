/*
 * Fills SheetCallWordDetailBinding from an inflated sheet_call_word_detail tree. A static table
 * gives every view id a slot from 1 to 18. mapBindings walks the tree once into a 19-slot array,
 * with slot 0 holding the root LinearLayout, and the private constructor casts the slots into the
 * parent's fields. Only one dirty bit exists: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without touching any view.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.LoadingSpinnerView;

public class SheetCallWordDetailBindingImpl extends SheetCallWordDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nothing is included from other layouts, so no slot receives a nested binding.
        sIncludes = null;
        // Slot numbers follow the table, not the constructor's parameter order. Slots run up to
        // 18, and slot 0 belongs to the root, giving the 19 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutLoading, 1);
        sViewsWithIds.put(R.id.layoutContent, 2);
        sViewsWithIds.put(R.id.tvWord, 3);
        sViewsWithIds.put(R.id.flWordSpeaker, 4);
        sViewsWithIds.put(R.id.ivWordSpeaker, 5);
        sViewsWithIds.put(R.id.spinnerWordSpeaker, 6);
        sViewsWithIds.put(R.id.tvExplanation, 7);
        sViewsWithIds.put(R.id.tvPronunciation, 8);
        sViewsWithIds.put(R.id.tvExampleLabel, 9);
        sViewsWithIds.put(R.id.cardExample, 10);
        sViewsWithIds.put(R.id.flExampleSpeaker, 11);
        sViewsWithIds.put(R.id.ivExampleSpeaker, 12);
        sViewsWithIds.put(R.id.spinnerExampleSpeaker, 13);
        sViewsWithIds.put(R.id.tvExampleSentence, 14);
        sViewsWithIds.put(R.id.tvExampleTranslation, 15);
        sViewsWithIds.put(R.id.btnSaveVocab, 16);
        sViewsWithIds.put(R.id.ivBookmark, 17);
        sViewsWithIds.put(R.id.tvSaveLabel, 18);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public SheetCallWordDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private SheetCallWordDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot from the table. For example, the first argument btnSaveVocab
        // reads bindings[16], and ivBookmark reads bindings[17]. Zero local fields means nothing
        // is observed for changes.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[16]
            , (ConstraintLayout) bindings[10]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[4]
            , (AppCompatImageView) bindings[17]
            , (AppCompatImageView) bindings[12]
            , (AppCompatImageView) bindings[5]
            , (LinearLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (LoadingSpinnerView) bindings[13]
            , (LoadingSpinnerView) bindings[6]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[18]
            , (AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout left on the root. setRootTag then records this binding on the
        // root so later lookups of that view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first bind pass as soon as the views are
        // wired.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the sole flag, so assigning it marks the whole binding for refresh.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means a rebind is queued and executeBindings has not cleared it
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so change notifications never make this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Taking the same lock as invalidateAll makes a flag written on another thread visible
            // before it is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
