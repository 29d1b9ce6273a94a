/*
 * Exposes the views of the overlay_call_guide layout as typed, final fields, so callers can reach
 * each one without looking it up by id. Every static factory funnels into one of two
 * ViewDataBinding entry points that take this layout's id. The inflate overloads reach
 * inflateInternal, and the bind overloads reach the inherited bind(component, view, layoutId).
 * Overloads without a component argument fill it from DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones. OverlayCallGuideBindingImpl supplies the found views to the
 * constructor.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.call.holdtalk.PushToTalkButton;

public abstract class OverlayCallGuideBinding extends ViewDataBinding {
  /**
   * This field uses the app's PushToTalkButton class rather than a platform widget. The view bound
   * to this id must be of that type, or the subclass's cast fails.
   */
  @NonNull
  public final PushToTalkButton btnMockPushToTalk;

  /**
   * A ConstraintLayout Guideline draws nothing and only anchors constraints. Moving it at run time
   * shifts every view constrained to it.
   */
  @NonNull
  public final Guideline glMockTop10;

  @NonNull
  public final Guideline glMockTop85;

  @NonNull
  public final LinearLayout iconRowMsg2;

  @NonNull
  public final AppCompatImageView imgMockAIVoice;

  @NonNull
  public final AppCompatImageView imgMockClose;

  @NonNull
  public final AppCompatImageView imgMockKeyboard;

  @NonNull
  public final AppCompatImageView imgMockPrompt;

  @NonNull
  public final AppCompatImageView imgMockSettings;

  @NonNull
  public final AppCompatImageView imgMsg2Hide;

  @NonNull
  public final AppCompatImageView imgMsg2Speaker;

  @NonNull
  public final AppCompatImageView imgMsg2Translate;

  @NonNull
  public final AppCompatImageView ivStepSpeakModeArrow;

  @NonNull
  public final AppCompatImageView ivStepTapHideArrow;

  @NonNull
  public final AppCompatImageView ivStepTapPromptArrow;

  @NonNull
  public final AppCompatImageView ivStepTapSoundArrow;

  @NonNull
  public final AppCompatImageView ivStepTapTranslateArrow;

  @NonNull
  public final AppCompatImageView ivStepTapWordArrow;

  @NonNull
  public final LinearLayout mockChatArea;

  @NonNull
  public final FrameLayout msgAi1;

  @NonNull
  public final FrameLayout msgUser1;

  @NonNull
  public final FrameLayout msgUser2;

  @NonNull
  public final LinearLayout stepSpeakMode;

  @NonNull
  public final LinearLayout stepTapHide;

  @NonNull
  public final LinearLayout stepTapPrompt;

  @NonNull
  public final LinearLayout stepTapSound;

  @NonNull
  public final LinearLayout stepTapTranslate;

  @NonNull
  public final LinearLayout stepTapWord;

  @NonNull
  public final AppCompatTextView tvMockAiMsg1;

  @NonNull
  public final AppCompatTextView tvMockAiMsg2;

  @NonNull
  public final AppCompatTextView tvMockAiMsg2Translation;

  @NonNull
  public final AppCompatTextView txtMockInterrupt;

  /**
   * This field is typed only as View, so widget-specific calls need a cast.
   */
  @NonNull
  public final View vGuideScrim;

  @NonNull
  public final View vMsgHiddenBar;

  /**
   * The superclass gets the component, root and observed-field count. Then each view argument is
   * stored unchanged in the field of the same name, in declaration order. Fourteen
   * AppCompatImageView parameters run back to back, so swapped arguments would still compile and
   * quietly bind the wrong image view.
   */
  public OverlayCallGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PushToTalkButton btnMockPushToTalk, Guideline glMockTop10, Guideline glMockTop85,
      LinearLayout iconRowMsg2, AppCompatImageView imgMockAIVoice,
      AppCompatImageView imgMockClose, AppCompatImageView imgMockKeyboard,
      AppCompatImageView imgMockPrompt, AppCompatImageView imgMockSettings,
      AppCompatImageView imgMsg2Hide, AppCompatImageView imgMsg2Speaker,
      AppCompatImageView imgMsg2Translate, AppCompatImageView ivStepSpeakModeArrow,
      AppCompatImageView ivStepTapHideArrow, AppCompatImageView ivStepTapPromptArrow,
      AppCompatImageView ivStepTapSoundArrow, AppCompatImageView ivStepTapTranslateArrow,
      AppCompatImageView ivStepTapWordArrow, LinearLayout mockChatArea, FrameLayout msgAi1,
      FrameLayout msgUser1, FrameLayout msgUser2, LinearLayout stepSpeakMode,
      LinearLayout stepTapHide, LinearLayout stepTapPrompt, LinearLayout stepTapSound,
      LinearLayout stepTapTranslate, LinearLayout stepTapWord, AppCompatTextView tvMockAiMsg1,
      AppCompatTextView tvMockAiMsg2, AppCompatTextView tvMockAiMsg2Translation,
      AppCompatTextView txtMockInterrupt, View vGuideScrim, View vMsgHiddenBar) {
    // The local field count goes to ViewDataBinding; the Impl passes 0 because this layout
    // observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMockPushToTalk = btnMockPushToTalk;
    this.glMockTop10 = glMockTop10;
    this.glMockTop85 = glMockTop85;
    this.iconRowMsg2 = iconRowMsg2;
    this.imgMockAIVoice = imgMockAIVoice;
    this.imgMockClose = imgMockClose;
    this.imgMockKeyboard = imgMockKeyboard;
    this.imgMockPrompt = imgMockPrompt;
    this.imgMockSettings = imgMockSettings;
    this.imgMsg2Hide = imgMsg2Hide;
    this.imgMsg2Speaker = imgMsg2Speaker;
    this.imgMsg2Translate = imgMsg2Translate;
    this.ivStepSpeakModeArrow = ivStepSpeakModeArrow;
    this.ivStepTapHideArrow = ivStepTapHideArrow;
    this.ivStepTapPromptArrow = ivStepTapPromptArrow;
    this.ivStepTapSoundArrow = ivStepTapSoundArrow;
    this.ivStepTapTranslateArrow = ivStepTapTranslateArrow;
    this.ivStepTapWordArrow = ivStepTapWordArrow;
    this.mockChatArea = mockChatArea;
    this.msgAi1 = msgAi1;
    this.msgUser1 = msgUser1;
    this.msgUser2 = msgUser2;
    this.stepSpeakMode = stepSpeakMode;
    this.stepTapHide = stepTapHide;
    this.stepTapPrompt = stepTapPrompt;
    this.stepTapSound = stepTapSound;
    this.stepTapTranslate = stepTapTranslate;
    this.stepTapWord = stepTapWord;
    this.tvMockAiMsg1 = tvMockAiMsg1;
    this.tvMockAiMsg2 = tvMockAiMsg2;
    this.tvMockAiMsg2Translation = tvMockAiMsg2Translation;
    this.txtMockInterrupt = txtMockInterrupt;
    this.vGuideScrim = vGuideScrim;
    this.vMsgHiddenBar = vMsgHiddenBar;
  }

  /**
   * The component is taken from DataBindingUtil.getDefaultComponent(), which is null when no
   * default was set. With attachToRoot true the tree is added to root; with false, root only
   * supplies layout params.
   */
  @NonNull
  public static OverlayCallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent layout
   * params until the caller adds it somewhere.
   */
  @NonNull
  public static OverlayCallGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an already inflated tree; the view should be the root of an overlay_call_guide
   * inflation.
   */
  @NonNull
  public static OverlayCallGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing R.layout.overlay_call_guide here is what ties every inflate path to this layout.
   */
  @Deprecated
  @NonNull
  public static OverlayCallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OverlayCallGuideBinding>inflateInternal(inflater, R.layout.overlay_call_guide, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static OverlayCallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OverlayCallGuideBinding>inflateInternal(inflater, R.layout.overlay_call_guide, null, false, component);
  }

  /**
   * The inherited bind returns a general ViewDataBinding looked up by layout id. The cast narrows
   * it to this type.
   */
  @Deprecated
  @NonNull
  public static OverlayCallGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (OverlayCallGuideBinding)bind(component, view, R.layout.overlay_call_guide);
  }
}
