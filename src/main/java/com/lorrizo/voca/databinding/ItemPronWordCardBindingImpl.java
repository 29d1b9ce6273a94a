/*
 * The concrete binding for the word card. The id table places the five views into slots 1 to 5,
 * slot 0 holds the FrameLayout root, and the constructor passes the casts to the parent in its
 * field order. With no variables or observed fields, its binding cycle just sets and clears one
 * dirty bit.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ItemPronWordCardBindingImpl extends ItemPronWordCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // There are no includes, so only the ids guide mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvWord, 1);
    sViewsWithIds.put(R.id.tvWordScore, 2);
    sViewsWithIds.put(R.id.pillWordYours, 3);
    sViewsWithIds.put(R.id.pillWordStandard, 4);
    sViewsWithIds.put(R.id.btnWordRetry, 5);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public ItemPronWordCardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 6 is the five id slots plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ItemPronWordCardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The parent's parameter order differs from the slot order: slot 5 comes first, and slot 3 is
    // the fourth argument.
    super(bindingComponent, root, 0
        , (com.lorrizo.voca.module.call.pronunciation.PronunciationWordRetryView) bindings[5]
        , (com.lorrizo.voca.module.call.pronunciation.PronunciationPillView) bindings[4]
        , (com.lorrizo.voca.module.call.pronunciation.PronunciationPillView) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // The root has no id and is kept from slot 0.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 is the single rebind flag.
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
    // Reports true for every id without storing anything, since the layout has no variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so this never reports a change.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Clears the flags; there is nothing else to apply.
      mDirtyFlags = 0;
    }
  }
}
