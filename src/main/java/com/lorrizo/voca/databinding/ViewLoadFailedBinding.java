/*
 * Wraps the view_load_failed layout, exposing its one id'd view, txtTryAgain, plus static
 * factories that inflate the layout or bind an existing instance of it. Every factory ends in
 * ViewDataBinding with R.layout.view_load_failed.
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

public abstract class ViewLoadFailedBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView txtTryAgain;

  /**
   * Stores txtTryAgain as found by the subclass. The root itself is only reachable through
   * getRoot().
   */
  public ViewLoadFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView txtTryAgain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtTryAgain = txtTryAgain;
  }

  @NonNull
  public static ViewLoadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout params when it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewLoadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewLoadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewLoadFailedBinding>inflateInternal(inflater, R.layout.view_load_failed, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewLoadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewLoadFailedBinding>inflateInternal(inflater, R.layout.view_load_failed, null, false, component);
  }

  public static ViewLoadFailedBinding bind(@NonNull View view) {
    // Binds a view already inflated from view_load_failed, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewLoadFailedBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewLoadFailedBinding)bind(component, view, R.layout.view_load_failed);
  }
}
