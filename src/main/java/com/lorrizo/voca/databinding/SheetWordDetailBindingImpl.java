/*
 * Fills the thirteen fields of SheetWordDetailBinding from a fourteen-slot array that mapBindings
 * builds from the view ids, keeps the LinearLayout root from slot 0 in a field of its own, and
 * records this binding on the root. The dirty flag drives the rebind cycle: the constructor and
 * invalidateAll set bit 0x1 and ask for a rebind, hasPendingBindings reports any nonzero value,
 * and executeBindings zeroes it, each under the object's lock, as no expression reads the flag.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Implementation for sheet_word_detail. It declares no bound expressions, so a rebind only clears flags.
 */
public class SheetWordDetailBindingImpl extends SheetWordDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers run from the word at 1 to the example translation at 13; slot 0 is the root.
    sViewsWithIds.put(R.id.tvWord, 1);
    sViewsWithIds.put(R.id.flWordSpeaker, 2);
    sViewsWithIds.put(R.id.ivWordSpeaker, 3);
    sViewsWithIds.put(R.id.spinnerWordSpeaker, 4);
    sViewsWithIds.put(R.id.tvPronunciation, 5);
    sViewsWithIds.put(R.id.tvNative, 6);
    sViewsWithIds.put(R.id.tvExampleLabel, 7);
    sViewsWithIds.put(R.id.cardExample, 8);
    sViewsWithIds.put(R.id.tvExampleSentence, 9);
    sViewsWithIds.put(R.id.flExampleSpeaker, 10);
    sViewsWithIds.put(R.id.ivExampleSpeaker, 11);
    sViewsWithIds.put(R.id.spinnerExampleSpeaker, 12);
    sViewsWithIds.put(R.id.tvExampleTranslation, 13);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public SheetWordDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 slots: the root plus the 13 id-bearing views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private SheetWordDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts map slots back to the alphabetical parameters, e.g. slot 8 (cardExample) goes first
    // and slot 1 (tvWord) last.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.FrameLayout) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.widget.ProgressBar) bindings[12]
        , (android.widget.ProgressBar) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any variable id is accepted and its value dropped, as no variable exists to store it in.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
