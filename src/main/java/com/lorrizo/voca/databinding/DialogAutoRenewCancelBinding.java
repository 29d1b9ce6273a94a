/*
 * Gives typed access to the three text views of the auto-renew cancel dialog layout: a message and
 * two button texts. Instances come from the static inflate overloads, which load
 * R.layout.dialog_auto_renew_cancel with the default component when none is passed. bind does the
 * same for a view already inflated from that layout. The binding holds no view model, only the
 * views, which the constructor sets once.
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

public abstract class DialogAutoRenewCancelBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnStillCancel;

  @NonNull
  public final AppCompatTextView btnThinkAgain;

  @NonNull
  public final AppCompatTextView txtMessage;

  /**
   * View arguments must follow field order. The subclass reads them from mapped slots 3, 2 and 1.
   */
  public DialogAutoRenewCancelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView btnStillCancel, AppCompatTextView btnThinkAgain,
      AppCompatTextView txtMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStillCancel = btnStillCancel;
    this.btnThinkAgain = btnThinkAgain;
    this.txtMessage = txtMessage;
  }

  @NonNull
  public static DialogAutoRenewCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so callers pass only the parent and the attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogAutoRenewCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the dialog's root gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAutoRenewCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAutoRenewCancelBinding>inflateInternal(inflater, R.layout.dialog_auto_renew_cancel, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogAutoRenewCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAutoRenewCancelBinding>inflateInternal(inflater, R.layout.dialog_auto_renew_cancel, null, false, component);
  }

  /**
   * The result is cast, so the view must come from the dialog_auto_renew_cancel layout.
   */
  public static DialogAutoRenewCancelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAutoRenewCancelBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAutoRenewCancelBinding)bind(component, view, R.layout.dialog_auto_renew_cancel);
  }
}
