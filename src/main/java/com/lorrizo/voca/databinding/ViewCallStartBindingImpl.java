/*
 * Concrete binding for view_call_start. It locates every view in one pass over the inflated tree,
 * hands them to the abstract parent, and tracks rebinding through a dirty-flag word. Slot 1 is the
 * included phrase entry layout, which becomes a child binding. This class observes the child as
 * local field 0, sets bit 0x1 when it reports a change, and forwards invalidation, pending checks,
 * the lifecycle owner and execution to it. No values of its own are written to views, so
 * executeBindings only clears the flags and runs the child.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public class ViewCallStartBindingImpl extends ViewCallStartBinding {

  /**
   * Describes layouts included in slot 0: the include named view_phrase_entry becomes binding slot
   * 1, inflated from R.layout.view_phrase_entry. The 24 is the total slot count and matches the
   * array size given to mapBindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(24);
    sIncludes.setIncludes(0, 
        new String[] {"view_phrase_entry"},
        new int[] {1},
        new int[] {R.layout.view_phrase_entry});
    // Maps view ids to slots in the bindings array. Slot 0 is the root and slot 1 the include, so
    // ids start at 2. For example, R.id.btnStart maps to 20, and bindings[20] is passed as the
    // btnStart argument of the parent constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imgBack, 2);
    sViewsWithIds.put(R.id.txtEmoji, 3);
    sViewsWithIds.put(R.id.txtName, 4);
    sViewsWithIds.put(R.id.flState, 5);
    sViewsWithIds.put(R.id.txtIncomplete, 6);
    sViewsWithIds.put(R.id.txtCompleted, 7);
    sViewsWithIds.put(R.id.viewRolePlayInfo, 8);
    sViewsWithIds.put(R.id.txtSubScenario, 9);
    sViewsWithIds.put(R.id.txtScenarioContent, 10);
    sViewsWithIds.put(R.id.txtSubYourRole, 11);
    sViewsWithIds.put(R.id.txtYourContent, 12);
    sViewsWithIds.put(R.id.glHalfWidth, 13);
    sViewsWithIds.put(R.id.txtSubAIRole, 14);
    sViewsWithIds.put(R.id.txtAIContent, 15);
    sViewsWithIds.put(R.id.viewTutorInfo, 16);
    sViewsWithIds.put(R.id.txtLessonOverview, 17);
    sViewsWithIds.put(R.id.txtLessonContent, 18);
    sViewsWithIds.put(R.id.glBottomCenter, 19);
    sViewsWithIds.put(R.id.btnStart, 20);
    sViewsWithIds.put(R.id.btnAvatarMode, 21);
    sViewsWithIds.put(R.id.txtWithAvatar, 22);
    sViewsWithIds.put(R.id.imgAvatarBadge, 23);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Walks root once with mapBindings, filling a 24-entry array from sIncludes and sViewsWithIds,
   * then continues in the private constructor with that array.
   */
  public ViewCallStartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  /**
   * Passes 1 as the local field count, since the included binding is the one observed field. Each
   * cast assumes the slot holds the view type the layout declares; a mismatch throws
   * ClassCastException here.
   */
  private ViewCallStartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.appcompat.widget.AppCompatButton) bindings[21]
        , (androidx.appcompat.widget.AppCompatButton) bindings[20]
        , (android.widget.FrameLayout) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[19]
        , (androidx.constraintlayout.widget.Guideline) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatButton) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (com.lorrizo.voca.databinding.ViewPhraseEntryBinding) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the plain tag that the mapping pass read from the root. setRootTag then stores this
    // binding on root under its own key.
    this.mboundView0.setTag(null);
    // Registers the child binding so it takes part in this binding's rebinding. This needs
    // viewPhraseEntry, which the super call has just set.
    setContainedBinding(this.viewPhraseEntry);
    setRootTag(root);
    // Runs last, so every field, including viewPhraseEntry, is set before the first rebind is
    // scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 has no mapped variable. It only makes the flags non-zero, so hasPendingBindings
        // reports true until executeBindings runs.
        mDirtyFlags = 0x2L;
    }
    // The child is invalidated too, so a full refresh reaches the included views.
    viewPhraseEntry.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the child counts as pending here, because executeBindings is what runs the
    // child.
    if (viewPhraseEntry.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included binding uses the same lifecycle owner as this one.
    viewPhraseEntry.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is viewPhraseEntry; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewPhraseEntry((com.lorrizo.voca.databinding.ViewPhraseEntryBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewPhraseEntry(com.lorrizo.voca.databinding.ViewPhraseEntryBinding ViewPhraseEntry, int fieldId) {
    // Only fieldId 0 sets bit 0x1 and returns true, which makes ViewDataBinding request a rebind.
    // Any other fieldId leaves the flags alone.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Flags are cleared under the lock before the child runs, so a change arriving during the
      // child's pass sets a fresh bit and is not lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(viewPhraseEntry);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewPhraseEntry
      flag 1 (0x2L): null
    flag mapping end*/
}
