/*
 * Declares the typed holder for the call start layout, exposing its root ConstraintLayout and the
 * CallStartView inside it; it has no view model. The static inflate and bind overloads resolve the
 * default binding component and forward to ViewDataBinding with R.layout.activity_call_start.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.CallStartView;

public abstract class ActivityCallStartBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout callStartRoot;

  @NonNull
  public final CallStartView viewCallStart;

  public ActivityCallStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout callStartRoot, CallStartView viewCallStart) {
    // Both references are fixed at construction and marked NonNull.
    super(_bindingComponent, _root, _localFieldCount);
    this.callStartRoot = callStartRoot;
    this.viewCallStart = viewCallStart;
  }

  @NonNull
  public static ActivityCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new layout is added to root or only takes root's layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallStartBinding bind(@NonNull View view) {
    // Wraps an existing view, which is expected to be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCallStartBinding>inflateInternal(inflater, R.layout.activity_call_start, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallStartBinding>inflateInternal(inflater, R.layout.activity_call_start, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallStartBinding bind(@NonNull View view, @Nullable Object component) {
    // Cast from the general binding that the base class returns for this layout id.
    return (ActivityCallStartBinding)bind(component, view, R.layout.activity_call_start);
  }
}
