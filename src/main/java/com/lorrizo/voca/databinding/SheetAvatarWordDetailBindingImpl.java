/*
 * Fills the fields of SheetAvatarWordDetailBinding from an inflated sheet_avatar_word_detail tree.
 * A static table maps each view id to a slot number. mapBindings walks the tree once and returns
 * an array of 17 slots, with slot 0 holding the root LinearLayout, and the private constructor
 * casts each slot into the matching field. The binding tracks a single dirty bit: invalidateAll
 * sets it and schedules a rebind, and executeBindings only clears it because it has no values to
 * write into the views.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.ArcSpinnerView;

public class SheetAvatarWordDetailBindingImpl extends SheetAvatarWordDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No other layouts are included here, so there is nothing to map into nested bindings.
        sIncludes = null;
        // Slot numbers 1 to 16 index the array that mapBindings returns. Slot 0 is kept for the
        // root, which is why the array size passed to mapBindings is 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutLoading, 1);
        sViewsWithIds.put(R.id.layoutContent, 2);
        sViewsWithIds.put(R.id.tvWord, 3);
        sViewsWithIds.put(R.id.tvPronunciation, 4);
        sViewsWithIds.put(R.id.flWordSpeaker, 5);
        sViewsWithIds.put(R.id.ivWordSpeaker, 6);
        sViewsWithIds.put(R.id.spinnerWordSpeaker, 7);
        sViewsWithIds.put(R.id.ivBookmark, 8);
        sViewsWithIds.put(R.id.tvExplanation, 9);
        sViewsWithIds.put(R.id.vDivider, 10);
        sViewsWithIds.put(R.id.cardExample, 11);
        sViewsWithIds.put(R.id.tvExampleSentence, 12);
        sViewsWithIds.put(R.id.flExampleSpeaker, 13);
        sViewsWithIds.put(R.id.ivExampleSpeaker, 14);
        sViewsWithIds.put(R.id.spinnerExampleSpeaker, 15);
        sViewsWithIds.put(R.id.tvExampleTranslation, 16);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public SheetAvatarWordDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SheetAvatarWordDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot registered for that id in the static table. For example,
        // cardExample takes bindings[11] because R.id.cardExample was put at 11. A local field
        // count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[11]
            , (FrameLayout) bindings[13]
            , (FrameLayout) bindings[5]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[14]
            , (AppCompatImageView) bindings[6]
            , (LinearLayout) bindings[2]
            , (FrameLayout) bindings[1]
            , (ArcSpinnerView) bindings[15]
            , (ArcSpinnerView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[16]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (View) bindings[10]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout left on the root; setRootTag then stores this binding on the
        // root so later lookups of that view find this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so a first bind pass is scheduled right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag this binding defines, so assigning it marks everything
                // dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet run.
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
        // With no observable fields tracked, no change notification can mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock as invalidateAll makes a flag set on another thread
            // visible here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
