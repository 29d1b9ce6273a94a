/*
 * The concrete binding for the word fragment. A static table gives each of the eleven id-tagged
 * views slots 1 to 11, slot 0 holds the ConstraintLayout root, and the constructor casts those
 * slots into the parent's fields. No view is fed from a variable here, so invalidateAll sets a
 * single bit, onFieldChange never reports a change and executeBindings only clears the flags. The
 * WordVM is stored through setVariable or setViewModel.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class FragmentWordBindingImpl extends FragmentWordBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // There are no includes, so only the id table drives mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.txtTitle, 1);
    sViewsWithIds.put(R.id.streakBadge, 2);
    sViewsWithIds.put(R.id.txtInfo, 3);
    sViewsWithIds.put(R.id.layoutSegment, 4);
    sViewsWithIds.put(R.id.pillWord, 5);
    sViewsWithIds.put(R.id.pillPhrase, 6);
    sViewsWithIds.put(R.id.txtEdit, 7);
    sViewsWithIds.put(R.id.layoutEditActions, 8);
    sViewsWithIds.put(R.id.txtDelete, 9);
    sViewsWithIds.put(R.id.txtDone, 10);
    sViewsWithIds.put(R.id.vpCollect, 11);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public FragmentWordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 12 is the eleven id slots plus slot 0 for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private FragmentWordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // There are zero local fields because nothing in this layout is observed.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (com.lorrizo.voca.widgets.StreakBadgeView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.viewpager2.widget.ViewPager2) bindings[11]
        );
    // The root has no id, so it is kept here from slot 0 instead of in a parent field.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Lets the binding be found again later from the root view.
    setRootTag(root);
    // Marks the binding dirty once all fields are assigned, so a first pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 marks a full rebind.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Pending means some dirty bit is still set.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 12 is the id of the viewModel variable
    if (12 == variableId) {
      setViewModel((com.lorrizo.voca.module.word.WordVM) variable);
    } else {
      // Unknown ids are rejected with false and nothing is stored.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.lorrizo.voca.module.word.WordVM ViewModel) {
    // Stores the model without touching the dirty flags.
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change is ever reported.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Clearing the flags is the whole execution, since no view is driven by an expression.
      mDirtyFlags = 0;
    }
  }
}
