/*
 * Exposes the call screen's keyboard bar from view_call_keyboard_bar as six final view fields: the
 * voice-mode button, the text input, the input-hint slot with its button and spinner frame, and
 * the ConstraintLayout root itself, which carries an id and so is a field too. Each inflate and
 * bind overload fills in the default binding component and ends in inflateInternal or the
 * protected bind with the fixed layout id, while the subclass supplies the views through the
 * constructor.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for the view_call_keyboard_bar layout, the call screen's text input bar. It declares no variables.
 */
public abstract class ViewCallKeyboardBarBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnInputHint;

  @NonNull
  public final AppCompatImageView btnVoiceMode;

  @NonNull
  public final AppCompatEditText etCallInput;

  @NonNull
  public final ConstraintLayout keyboardBarRoot;

  @NonNull
  public final FrameLayout slotInputHint;

  /**
   * spinnerInputHint is typed as a FrameLayout, not a ProgressBar, unlike the spinners of the word
   * sheet.
   */
  @NonNull
  public final FrameLayout spinnerInputHint;

  /**
   * Parameters are in alphabetical field order, so callers must keep the two AppCompatImageViews
   * and the two FrameLayouts apart, as a swap still compiles.
   */
  public ViewCallKeyboardBarBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView btnInputHint, AppCompatImageView btnVoiceMode, AppCompatEditText etCallInput, ConstraintLayout keyboardBarRoot, FrameLayout slotInputHint, FrameLayout spinnerInputHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnInputHint = btnInputHint;
    this.btnVoiceMode = btnVoiceMode;
    this.etCallInput = etCallInput;
    this.keyboardBarRoot = keyboardBarRoot;
    this.slotInputHint = slotInputHint;
    this.spinnerInputHint = spinnerInputHint;
  }

  @NonNull
  public static ViewCallKeyboardBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCallKeyboardBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCallKeyboardBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewCallKeyboardBarBinding>inflateInternal(inflater, R.layout.view_call_keyboard_bar, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewCallKeyboardBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the caller attaches the returned root itself.
    return ViewDataBinding.<ViewCallKeyboardBarBinding>inflateInternal(inflater, R.layout.view_call_keyboard_bar, null, false, component);
  }

  public static ViewCallKeyboardBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCallKeyboardBarBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_call_keyboard_bar tree for the cast to hold.
    return (ViewCallKeyboardBarBinding)bind(component, view, R.layout.view_call_keyboard_bar);
  }
}
