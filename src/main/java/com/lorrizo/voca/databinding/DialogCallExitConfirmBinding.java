/*
 * Gives typed access to the title, description and two button text views of the call-exit
 * confirmation dialog layout. The static inflate overloads load R.layout.dialog_call_exit_confirm,
 * supplying DataBindingUtil's default component where none is given. bind wraps a view already
 * inflated from that layout. There is no view model; the constructor sets the four views once and
 * they never change.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class DialogCallExitConfirmBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnExitContinue;

  @NonNull
  public final AppCompatTextView btnExitQuit;

  @NonNull
  public final AppCompatTextView txtExitDesc;

  @NonNull
  public final AppCompatTextView txtExitTitle;

  /**
   * Parameters follow field order; the subclass supplies them from slots 3, 4, 2 and 1.
   */
  public DialogCallExitConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView btnExitContinue, AppCompatTextView btnExitQuit,
      AppCompatTextView txtExitDesc, AppCompatTextView txtExitTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExitContinue = btnExitContinue;
    this.btnExitQuit = btnExitQuit;
    this.txtExitDesc = txtExitDesc;
    this.txtExitTitle = txtExitTitle;
  }

  @NonNull
  public static DialogCallExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the caller chooses only the parent and whether to
    // attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCallExitConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCallExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which binding inflateInternal builds. The type argument assumes that
    // binding is this class.
    return ViewDataBinding.<DialogCallExitConfirmBinding>inflateInternal(inflater, R.layout.dialog_call_exit_confirm, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogCallExitConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCallExitConfirmBinding>inflateInternal(inflater, R.layout.dialog_call_exit_confirm, null, false, component);
  }

  /**
   * The result is cast, so the view must come from dialog_call_exit_confirm.
   */
  public static DialogCallExitConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCallExitConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogCallExitConfirmBinding)bind(component, view, R.layout.dialog_call_exit_confirm);
  }
}
