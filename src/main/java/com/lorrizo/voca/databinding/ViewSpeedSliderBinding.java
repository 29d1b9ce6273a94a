/*
 * Holds the three id-bearing views of the view_speed_slider layout: the layoutTicks frame, the
 * seekSpeed seek bar and the tvSpeedLabel text view. Instances come from bind or inflate. The
 * overloads without a component pass DataBindingUtil's default component to the deprecated ones,
 * which call ViewDataBinding with R.layout.view_speed_slider and cast the result.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewSpeedSliderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutTicks;

  @NonNull
  public final AppCompatSeekBar seekSpeed;

  @NonNull
  public final AppCompatTextView tvSpeedLabel;

  /**
   * Parameter order is layoutTicks, seekSpeed, tvSpeedLabel; the subclass supplies slots 3, 2 and
   * 1 in that order.
   */
  public ViewSpeedSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout layoutTicks, AppCompatSeekBar seekSpeed, AppCompatTextView tvSpeedLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutTicks = layoutTicks;
    this.seekSpeed = seekSpeed;
    this.tvSpeedLabel = tvSpeedLabel;
  }

  /**
   * The view passed in should be the root of view_speed_slider, since that layout id selects the
   * binding that is created.
   */
  public static ViewSpeedSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null; attachToRoot decides whether the inflated view is added to it.
   */
  public static ViewSpeedSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSpeedSliderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows ViewDataBinding.bind's result to this binding type.
    return (ViewSpeedSliderBinding)bind(component, view, R.layout.view_speed_slider);
  }

  @Deprecated
  public static ViewSpeedSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewSpeedSliderBinding)inflateInternal(inflater, R.layout.view_speed_slider, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent layout params.
   */
  public static ViewSpeedSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSpeedSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as inflate(inflater, null, false, component).
    return (ViewSpeedSliderBinding)inflateInternal(inflater, R.layout.view_speed_slider, null, false, component);
  }
}
