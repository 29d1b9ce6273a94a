/*
 * Declares the typed holder for the call summary layout. It holds three FrameLayout pages (longest
 * call, streak flame and summary), each with a close image and a continue text button. It also
 * holds a Lottie animation view, a rolling time view, a streak day counter and a recordTabs view.
 * A bindable CallSummaryVM is stored for the concrete subclass to use. The plain inflate and bind
 * overloads take the default binding component and forward to ViewDataBinding with
 * R.layout.activity_call_summary.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.call.summary.CallSummaryVM;
import com.lorrizo.voca.module.call.summary.RollingTimeView;

public abstract class ActivityCallSummaryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnCloseFlame;

  @NonNull
  public final AppCompatImageView btnCloseLongest;

  @NonNull
  public final AppCompatImageView btnCloseSummary;

  @NonNull
  public final AppCompatTextView btnContinueFlame;

  @NonNull
  public final AppCompatTextView btnContinueLongest;

  @NonNull
  public final AppCompatTextView btnContinueSummary;

  @NonNull
  public final LottieAnimationView lottieFlame;

  @NonNull
  public final FrameLayout pageLongestCall;

  @NonNull
  public final FrameLayout pageStreakFlame;

  @NonNull
  public final FrameLayout pageSummary;

  /**
   * Typed as a plain View, so callers get only View methods on it unless they cast.
   */
  @NonNull
  public final View recordTabs;

  @NonNull
  public final RollingTimeView rollingTimeView;

  @NonNull
  public final AppCompatTextView txtStreakDayCount;

  /**
   * Null until setViewModel is called on the concrete class.
   */
  @Bindable
  protected CallSummaryVM mViewModel;

  /**
   * The views arrive in alphabetical order of field name, and the subclass must pass its casts in
   * exactly this order: btnCloseFlame first and txtStreakDayCount last.
   */
  public ActivityCallSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnCloseFlame, AppCompatImageView btnCloseLongest,
      AppCompatImageView btnCloseSummary, AppCompatTextView btnContinueFlame,
      AppCompatTextView btnContinueLongest, AppCompatTextView btnContinueSummary,
      LottieAnimationView lottieFlame, FrameLayout pageLongestCall, FrameLayout pageStreakFlame,
      FrameLayout pageSummary, View recordTabs, RollingTimeView rollingTimeView,
      AppCompatTextView txtStreakDayCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloseFlame = btnCloseFlame;
    this.btnCloseLongest = btnCloseLongest;
    this.btnCloseSummary = btnCloseSummary;
    this.btnContinueFlame = btnContinueFlame;
    this.btnContinueLongest = btnContinueLongest;
    this.btnContinueSummary = btnContinueSummary;
    this.lottieFlame = lottieFlame;
    this.pageLongestCall = pageLongestCall;
    this.pageStreakFlame = pageStreakFlame;
    this.pageSummary = pageSummary;
    this.recordTabs = recordTabs;
    this.rollingTimeView = rollingTimeView;
    this.txtStreakDayCount = txtStreakDayCount;
  }

  /**
   * ActivityCallSummaryBindingImpl implements this by storing the reference only.
   */
  public abstract void setViewModel(@Nullable CallSummaryVM viewModel);

  @Nullable
  public CallSummaryVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCallSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root supplies layout parameters but the layout is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallSummaryBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCallSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and builds the binding for it.
    return ViewDataBinding.<ActivityCallSummaryBinding>inflateInternal(inflater, R.layout.activity_call_summary, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallSummaryBinding>inflateInternal(inflater, R.layout.activity_call_summary, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The general binding returned for the layout id is cast to this type.
    return (ActivityCallSummaryBinding)bind(component, view, R.layout.activity_call_summary);
  }
}
