/*
 * Declares the typed view holder for the call screen layout. Each public final field keeps one
 * view found in R.layout.activity_call and is filled once by the constructor, and a bindable
 * CallVM reference lets the concrete subclass accept a view model. The static inflate and bind
 * methods are the entry points. The short overloads fetch the default binding component from
 * DataBindingUtil and forward to the deprecated overloads, which ask ViewDataBinding to inflate or
 * wrap the view for this layout id. Callers then reach views through the returned object instead
 * of looking them up by id.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.call.CallVM;
import com.lorrizo.voca.module.call.guide.CallGuideOverlay;
import com.lorrizo.voca.module.call.holdtalk.HoldWaveformView;
import com.lorrizo.voca.module.call.holdtalk.PushToTalkButton;
import com.lorrizo.voca.widgets.AudioWaveformView;

/**
 * Abstract so that the concrete class chosen for the layout supplies setViewModel and the binding
 * logic.
 */
public abstract class ActivityCallBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierHoldHint;

  @NonNull
  public final Barrier barrierTopChrome;

  @NonNull
  public final LinearLayout bottomTextBlock;

  @NonNull
  public final CallGuideOverlay callGuideOverlay;

  @NonNull
  public final ConstraintLayout callRoot;

  @NonNull
  public final FrameLayout chatFrame;

  /**
   * The guideline and the two barriers only position other views; they are kept as fields but show
   * no content.
   */
  @NonNull
  public final Guideline glTop10;

  @NonNull
  public final LinearLayout holdStatusBlock;

  @NonNull
  public final HoldWaveformView holdWaveform;

  @NonNull
  public final AppCompatImageView imgAIVoice;

  @NonNull
  public final AppCompatImageView imgCallClose;

  @NonNull
  public final AppCompatImageView imgCallSettings;

  @NonNull
  public final AppCompatImageView imgKeyboard;

  @NonNull
  public final AppCompatImageView imgMicroState;

  @NonNull
  public final AppCompatImageView imgPrompt;

  @NonNull
  public final PushToTalkButton pushToTalkButton;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final FrameLayout slotPrompt;

  @NonNull
  public final FrameLayout spinnerPrompt;

  @NonNull
  public final AppCompatTextView txtAIRights;

  @NonNull
  public final AppCompatTextView txtFinishPractice;

  @NonNull
  public final AppCompatTextView txtHoldHint;

  @NonNull
  public final AppCompatTextView txtInterrupt;

  @NonNull
  public final AppCompatTextView txtPromptContent;

  @NonNull
  public final AppCompatTextView txtPromptLabel;

  @NonNull
  public final AppCompatTextView txtTimeLeft;

  @NonNull
  public final AppCompatTextView txtTimeProgress;

  @NonNull
  public final View vTopMask;

  @NonNull
  public final ConstraintLayout viewAICall;

  @NonNull
  public final AudioWaveformView viewAudioWave;

  /**
   * Unlike the other fields this is a binding, not a view: the keyboard bar comes from an included
   * layout, and its own views are reached through this object.
   */
  @NonNull
  public final ViewCallKeyboardBarBinding viewKeyboardBar;

  @NonNull
  public final ConstraintLayout viewPromptBox;

  /**
   * Set by the subclass's setViewModel and returned by getViewModel; null until a view model is
   * supplied.
   */
  @Bindable
  protected CallVM mViewModel;

  public ActivityCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierHoldHint, Barrier barrierTopChrome, LinearLayout bottomTextBlock,
      CallGuideOverlay callGuideOverlay, ConstraintLayout callRoot, FrameLayout chatFrame,
      Guideline glTop10, LinearLayout holdStatusBlock, HoldWaveformView holdWaveform,
      AppCompatImageView imgAIVoice, AppCompatImageView imgCallClose,
      AppCompatImageView imgCallSettings, AppCompatImageView imgKeyboard,
      AppCompatImageView imgMicroState, AppCompatImageView imgPrompt,
      PushToTalkButton pushToTalkButton, RecyclerView rvChat, FrameLayout slotPrompt,
      FrameLayout spinnerPrompt, AppCompatTextView txtAIRights, AppCompatTextView txtFinishPractice,
      AppCompatTextView txtHoldHint, AppCompatTextView txtInterrupt,
      AppCompatTextView txtPromptContent, AppCompatTextView txtPromptLabel,
      AppCompatTextView txtTimeLeft, AppCompatTextView txtTimeProgress, View vTopMask,
      ConstraintLayout viewAICall, AudioWaveformView viewAudioWave, ViewCallKeyboardBarBinding viewKeyboardBar,
      ConstraintLayout viewPromptBox) {
    // The local field count tells the base class how many observables the subclass may track.
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierHoldHint = barrierHoldHint;
    this.barrierTopChrome = barrierTopChrome;
    this.bottomTextBlock = bottomTextBlock;
    this.callGuideOverlay = callGuideOverlay;
    this.callRoot = callRoot;
    this.chatFrame = chatFrame;
    this.glTop10 = glTop10;
    this.holdStatusBlock = holdStatusBlock;
    this.holdWaveform = holdWaveform;
    this.imgAIVoice = imgAIVoice;
    this.imgCallClose = imgCallClose;
    this.imgCallSettings = imgCallSettings;
    this.imgKeyboard = imgKeyboard;
    this.imgMicroState = imgMicroState;
    this.imgPrompt = imgPrompt;
    this.pushToTalkButton = pushToTalkButton;
    this.rvChat = rvChat;
    this.slotPrompt = slotPrompt;
    this.spinnerPrompt = spinnerPrompt;
    this.txtAIRights = txtAIRights;
    this.txtFinishPractice = txtFinishPractice;
    this.txtHoldHint = txtHoldHint;
    this.txtInterrupt = txtInterrupt;
    this.txtPromptContent = txtPromptContent;
    this.txtPromptLabel = txtPromptLabel;
    this.txtTimeLeft = txtTimeLeft;
    this.txtTimeProgress = txtTimeProgress;
    this.vTopMask = vTopMask;
    this.viewAICall = viewAICall;
    this.viewAudioWave = viewAudioWave;
    this.viewKeyboardBar = viewKeyboardBar;
    this.viewPromptBox = viewPromptBox;
  }

  /**
   * Implemented by the concrete class, which decides whether storing the model also triggers a
   * rebind.
   */
  public abstract void setViewModel(@Nullable CallVM viewModel);

  @Nullable
  public CallVM getViewModel() {
    // Returns whatever was last stored, which may be null.
    return mViewModel;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View view) {
    // For a view that is already inflated; it is expected to come from R.layout.activity_call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and returns the binding built for it; the explicit
    // type argument fixes the return type.
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallBinding>inflateInternal(inflater, R.layout.activity_call, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind returns a general binding for the layout id, which is cast here to this
    // type.
    return (ActivityCallBinding)bind(component, view, R.layout.activity_call);
  }
}
