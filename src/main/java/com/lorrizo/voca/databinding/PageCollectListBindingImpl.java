/*
 * Builds the concrete PageCollectListBinding. A static table gives six view ids slots 1 to 6,
 * mapBindings collects the views into a 7-element array with the root FrameLayout at 0, and the
 * constructor casts each slot for the parent. The layout has no variables or observed fields, so
 * the dirty flag only tracks a pending rebind: invalidateAll sets it and executeBindings clears
 * it.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

public class PageCollectListBindingImpl extends PageCollectListBinding {
  private static final IncludedLayouts sIncludes = null;

  /**
   * The highest slot is 6, plus slot 0 for the root, which gives the array size 7 passed to
   * mapBindings.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rvCollect, 1);
    sViewsWithIds.put(R.id.viewEmpty, 2);
    sViewsWithIds.put(R.id.txtEmptyTitle, 3);
    sViewsWithIds.put(R.id.txtEmptyInfo, 4);
    sViewsWithIds.put(R.id.txtStartNow, 5);
    sViewsWithIds.put(R.id.viewLoadFailed, 6);
  }
  // dirty flag bits; all set until the first executeBindings
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public PageCollectListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  /**
   * Slots are reordered to the parent's parameter order. txtEmptyInfo has slot 4 and txtEmptyTitle
   * slot 3, so bindings[4] is passed before bindings[3].
   */
  private PageCollectListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (android.widget.LinearLayout) bindings[2]
        , (com.lorrizo.voca.widgets.LoadFailedView) bindings[6]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves the flag set, so hasPendingBindings is true until the scheduled executeBindings runs.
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
   * No variables exist, so the value is ignored and every id returns true.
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
   * Only clears the flag, since no binding expressions write to views.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
