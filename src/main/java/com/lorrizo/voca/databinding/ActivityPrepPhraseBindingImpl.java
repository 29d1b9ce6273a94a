/*
 * Maps activity_prep_phrase's four id-marked views into a bindings array, passes them to the base
 * constructor and queues one rebind. A single flag, 0x1, is set by invalidateAll and zeroed by
 * executeBindings, which binds nothing.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Implementation for activity_prep_phrase. It declares no bound expressions, so a rebind only clears flags.
 */
public class ActivityPrepPhraseBindingImpl extends ActivityPrepPhraseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These are slot indices, with slot 0 as the root, so the ids use 1 to 4. btnPrepContinueDown
    // comes first in the base constructor but sits in slot 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imgPrepClose, 1);
    sViewsWithIds.put(R.id.prepProgress, 2);
    sViewsWithIds.put(R.id.rvPrepCards, 3);
    sViewsWithIds.put(R.id.btnPrepContinueDown, 4);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public ActivityPrepPhraseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: the root plus four ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityPrepPhraseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.ProgressBar) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
    // Slot 0 is the root ConstraintLayout. Its tag is cleared, and setRootTag records this binding
    // on the root.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last so the pass is requested only after all view fields are set. It also replaces the
    // -1 start value with 0x1.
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so a field change never causes a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Zeroing the flag under the lock is the whole pass; afterwards hasPendingBindings returns
    // false.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
