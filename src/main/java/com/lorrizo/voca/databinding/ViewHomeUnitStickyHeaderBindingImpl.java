/*
 * Concrete binding for view_home_unit_sticky_header. It finds the six id'd views and the root in a
 * single mapping pass and passes them to the parent. There are no includes, variables or observed
 * fields, so the dirty flag only records that a rebind was requested, and executeBindings just
 * clears it.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewHomeUnitStickyHeaderBindingImpl extends ViewHomeUnitStickyHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Null rather than an empty table, since nothing is included.
    sIncludes = null;
    // Slot 0 is the root and the ids fill slots 1 to 6. For example, R.id.barUnitEmoji at 6
    // becomes the first constructor argument, barUnitEmoji.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvUnitProgress, 1);
    sViewsWithIds.put(R.id.tvUnitName, 2);
    sViewsWithIds.put(R.id.tvUnitEmoji, 3);
    sViewsWithIds.put(R.id.barUnitProgress, 4);
    sViewsWithIds.put(R.id.barUnitName, 5);
    sViewsWithIds.put(R.id.barUnitEmoji, 6);
  }

  public ViewHomeUnitStickyHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root plus the six mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ViewHomeUnitStickyHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count is 0, as nothing is observed. bindings[0], the root, is stored as
    // unitHeaderRoot rather than in a separate private field.
    super(bindingComponent, root, 0
        , (com.lorrizo.voca.widgets.SoftSkeletonBarView) bindings[6]
        , (com.lorrizo.voca.widgets.SoftSkeletonBarView) bindings[5]
        , (com.lorrizo.voca.widgets.SoftSkeletonBarView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    // Clears the root's plain tag read during mapping before setRootTag stores this binding on it.
    this.unitHeaderRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 has no mapped variable; it only keeps hasPendingBindings true until the next
        // executeBindings.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so every id falls through to false.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
