/*
 * Connects the inflated activity_record_detail tree to its binding. The static id table tells
 * mapBindings which array slot each view with an id lands in, and the private constructor hands
 * those slots to the base fields. A single dirty-flag word is the only mutable state:
 * invalidateAll sets it and schedules a pass, executeBindings clears it, and hasPendingBindings
 * reports whether it is non-zero. Setting the view model only stores the reference, because the
 * layout has no expressions that read it.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Implementation for activity_record_detail. It declares no bound expressions, so a rebind only clears flags.
 */
public class ActivityRecordDetailBindingImpl extends ActivityRecordDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is left for the root ConstraintLayout, and btnBack, txtTitle and recordTabs take
    // slots 1, 2 and 3. The base constructor takes its views in field order (btnBack, recordTabs,
    // txtTitle), so it reads slots 1, 3 and 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnBack, 1);
    sViewsWithIds.put(R.id.txtTitle, 2);
    sViewsWithIds.put(R.id.recordTabs, 3);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public ActivityRecordDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array holds 4 slots: the root plus the three views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityRecordDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.view.View) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's own tag before setRootTag marks the root as belonging to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Queues the first binding pass as soon as construction finishes.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the bit this class uses for a full rebind. Any non-zero value makes
      // hasPendingBindings return true until executeBindings runs.
      mDirtyFlags = 0x2L;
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
    // Any id other than 12 leaves the binding unchanged and returns false. A value that is not a
    // RecordDetailVM makes the cast throw ClassCastException.
    boolean variableSet = true;
    // 12 is the id of the viewModel variable
    if (12 == variableId) {
      setViewModel((com.lorrizo.voca.module.record.RecordDetailVM) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.lorrizo.voca.module.record.RecordDetailVM ViewModel) {
    // Only the field changes here: no dirty bit is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, no observable is registered, so nothing routes a change
    // through here.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Clearing the word under the same lock as invalidateAll ends the pending state. No views
      // are written because there are no expressions.
      mDirtyFlags = 0;
    }
  }
}
