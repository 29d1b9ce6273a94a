/*
 * Typed base binding for the dialog_trial_expired layout: it exposes the layout's two text views
 * and the factory methods that create a concrete binding. Every inflate and bind overload ends in
 * a ViewDataBinding call keyed by R.layout.dialog_trial_expired. The shorter overloads only add
 * the default DataBindingComponent. A subclass fills the two view fields through the constructor.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for the dialog_trial_expired layout. It declares no variables.
 */
public abstract class DialogTrialExpiredBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvEndCall;

  @NonNull
  public final AppCompatTextView tvUpgrade;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the implementation in
   * this package passes 0.
   */
  public DialogTrialExpiredBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView tvEndCall, AppCompatTextView tvUpgrade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEndCall = tvEndCall;
    this.tvUpgrade = tvUpgrade;
  }

  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated view and, when attachToRoot is true, also
    // receives it as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view comes back unattached and without layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTrialExpiredBinding>inflateInternal(inflater, R.layout.dialog_trial_expired, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogTrialExpiredBinding>inflateInternal(inflater, R.layout.dialog_trial_expired, null, false, component);
  }

  public static DialogTrialExpiredBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from dialog_trial_expired instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTrialExpiredBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from this layout, so the returned binding is of this type.
    return (DialogTrialExpiredBinding)bind(component, view, R.layout.dialog_trial_expired);
  }
}
