/*
 * Builds the concrete OverlayCallGuideBinding. A static table assigns each view id a slot number,
 * mapBindings collects the inflated views into an array indexed by those slots, and the private
 * constructor casts each slot to its type for the parent constructor. The layout has no variables
 * or observed fields, so the dirty flag only records whether a rebind is pending. invalidateAll
 * sets it and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.lorrizo.voca.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

public class OverlayCallGuideBindingImpl extends OverlayCallGuideBinding {
  /**
   * No included layouts, so mapBindings receives null for the include table.
   */
  private static final IncludedLayouts sIncludes = null;

  /**
   * Maps R.id values to slots 1 through 34. Slot 0 holds the root FrameLayout, which is why the
   * array passed to mapBindings has 35 entries.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.glMockTop10, 1);
    sViewsWithIds.put(R.id.glMockTop85, 2);
    sViewsWithIds.put(R.id.imgMockClose, 3);
    sViewsWithIds.put(R.id.imgMockAIVoice, 4);
    sViewsWithIds.put(R.id.mockChatArea, 5);
    sViewsWithIds.put(R.id.msgAi1, 6);
    sViewsWithIds.put(R.id.tvMockAiMsg1, 7);
    sViewsWithIds.put(R.id.msgUser1, 8);
    sViewsWithIds.put(R.id.tvMockAiMsg2, 9);
    sViewsWithIds.put(R.id.vMsgHiddenBar, 10);
    sViewsWithIds.put(R.id.iconRowMsg2, 11);
    sViewsWithIds.put(R.id.imgMsg2Speaker, 12);
    sViewsWithIds.put(R.id.imgMsg2Translate, 13);
    sViewsWithIds.put(R.id.imgMsg2Hide, 14);
    sViewsWithIds.put(R.id.tvMockAiMsg2Translation, 15);
    sViewsWithIds.put(R.id.msgUser2, 16);
    sViewsWithIds.put(R.id.imgMockSettings, 17);
    sViewsWithIds.put(R.id.imgMockPrompt, 18);
    sViewsWithIds.put(R.id.btnMockPushToTalk, 19);
    sViewsWithIds.put(R.id.txtMockInterrupt, 20);
    sViewsWithIds.put(R.id.imgMockKeyboard, 21);
    sViewsWithIds.put(R.id.vGuideScrim, 22);
    sViewsWithIds.put(R.id.stepTapWord, 23);
    sViewsWithIds.put(R.id.ivStepTapWordArrow, 24);
    sViewsWithIds.put(R.id.stepTapSound, 25);
    sViewsWithIds.put(R.id.ivStepTapSoundArrow, 26);
    sViewsWithIds.put(R.id.stepTapTranslate, 27);
    sViewsWithIds.put(R.id.ivStepTapTranslateArrow, 28);
    sViewsWithIds.put(R.id.stepTapHide, 29);
    sViewsWithIds.put(R.id.ivStepTapHideArrow, 30);
    sViewsWithIds.put(R.id.stepTapPrompt, 31);
    sViewsWithIds.put(R.id.ivStepTapPromptArrow, 32);
    sViewsWithIds.put(R.id.stepSpeakMode, 33);
    sViewsWithIds.put(R.id.ivStepSpeakModeArrow, 34);
  }
  // dirty flag bits; all set until the first executeBindings
  private long mDirtyFlags = 0xffffffffffffffffL;
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  /**
   * mapBindings returns a 35-element array holding the root at index 0 and, at each other index,
   * the view whose id maps to that slot. That array feeds the private constructor.
   */
  public OverlayCallGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
  }
  private OverlayCallGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent constructor's parameter order, not slot order. For example, slot
    // 19, which the table gives R.id.btnMockPushToTalk, comes first as the PushToTalkButton, then
    // slot 1 (R.id.glMockTop10). The leading 0 is the observed-field count, consistent with
    // onFieldChange watching nothing.
    super(bindingComponent, root, 0
        , (com.lorrizo.voca.module.call.holdtalk.PushToTalkButton) bindings[19]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (android.widget.LinearLayout) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[32]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.FrameLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[33]
        , (android.widget.LinearLayout) bindings[29]
        , (android.widget.LinearLayout) bindings[31]
        , (android.widget.LinearLayout) bindings[25]
        , (android.widget.LinearLayout) bindings[27]
        , (android.widget.LinearLayout) bindings[23]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
        , (android.view.View) bindings[22]
        , (android.view.View) bindings[10]
        );
    // The root FrameLayout is kept only in a private field. Its tag is cleared before setRootTag
    // associates this binding with root.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, so hasPendingBindings reports true until
    // executeBindings runs.
    invalidateAll();
  }

  /**
   * Overwrites the flags with the single bit 0x1 under the same lock the readers use, then
   * requestRebind schedules executeBindings.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Any nonzero flag value counts as pending, whether the all-ones initial value or 0x1.
   */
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
   * The layout declares no variables, so the value is ignored and true is returned for every
   * variableId.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * No observable fields are registered, so a field change never triggers a rebind.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Only clears the flags under the lock. There are no binding expressions, so no view is written,
   * and hasPendingBindings is false afterward.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
