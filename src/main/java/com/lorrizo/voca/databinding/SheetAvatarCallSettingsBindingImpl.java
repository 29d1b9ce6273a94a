/*
 * Builds the concrete SheetAvatarCallSettingsBinding. A static table gives seven view ids slots 1
 * to 7, mapBindings collects the views into an 8-element array whose slot 0 is the root
 * LinearLayout, and the constructor casts each slot for the parent. With no variables or observed
 * fields, the dirty flag only tracks a pending rebind between invalidateAll and executeBindings.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

public class SheetAvatarCallSettingsBindingImpl extends SheetAvatarCallSettingsBinding {
  private static final IncludedLayouts sIncludes = null;

  /**
   * Slot 7 is the highest, plus slot 0 for the root, which gives the array size 8.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cardSubtitle, 1);
    sViewsWithIds.put(R.id.btnSubtitleList, 2);
    sViewsWithIds.put(R.id.btnSubtitleBubble, 3);
    sViewsWithIds.put(R.id.cardSpeakMode, 4);
    sViewsWithIds.put(R.id.btnSpeakHold, 5);
    sViewsWithIds.put(R.id.btnSpeakDirect, 6);
    sViewsWithIds.put(R.id.btnSave, 7);
  }
  // dirty flag bits; all set until the first executeBindings
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public SheetAvatarCallSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  /**
   * Slots are reordered to the parent's parameter order. R.id.btnSave sits in slot 7, so
   * bindings[7] is passed first, and cardSubtitle in slot 1 is passed last.
   */
  private SheetAvatarCallSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        );
    // The root here is a LinearLayout, not a FrameLayout, so the cast must match the layout's root
    // type.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves the flag set, so a rebind is pending until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * No variables exist, so the value is ignored and true is returned for every id.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only resets the flag under the lock; nothing is written to any view.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
