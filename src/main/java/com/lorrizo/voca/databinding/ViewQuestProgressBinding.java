/*
 * Holds typed references to the views of the view_quest_progress layout: a guideline, the mic
 * image, a RipplePulseView, five text views, three CircularProgressCheckView instances and the
 * viewRipper frame. The static bind and inflate methods produce an instance for that layout.
 * Overloads without a component fetch DataBindingUtil's default component and hand it to the
 * component overloads, which do the work through ViewDataBinding. A subclass resolves the views
 * and passes them to the constructor, which stores them in public final fields that callers read
 * directly.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.CircularProgressCheckView;
import com.lorrizo.voca.widgets.RipplePulseView;

public abstract class ViewQuestProgressBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineTop30;

  @NonNull
  public final AppCompatImageView mic;

  @NonNull
  public final RipplePulseView ripple;

  @NonNull
  public final AppCompatTextView txtAnalyzeGoal;

  @NonNull
  public final AppCompatTextView txtAnalyzeInterest;

  @NonNull
  public final AppCompatTextView txtAnalyzeLevel;

  @NonNull
  public final AppCompatTextView txtMoment;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final CircularProgressCheckView viewCPC1;

  @NonNull
  public final CircularProgressCheckView viewCPC2;

  @NonNull
  public final CircularProgressCheckView viewCPC3;

  @NonNull
  public final FrameLayout viewRipper;

  /**
   * Each view argument must arrive in this parameter order, because the subclass casts one slot of
   * its bindings array per position; _localFieldCount goes to ViewDataBinding unchanged.
   */
  public ViewQuestProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineTop30, AppCompatImageView mic, RipplePulseView ripple,
      AppCompatTextView txtAnalyzeGoal, AppCompatTextView txtAnalyzeInterest,
      AppCompatTextView txtAnalyzeLevel, AppCompatTextView txtMoment, AppCompatTextView txtTitle,
      CircularProgressCheckView viewCPC1, CircularProgressCheckView viewCPC2,
      CircularProgressCheckView viewCPC3, FrameLayout viewRipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineTop30 = guidelineTop30;
    this.mic = mic;
    this.ripple = ripple;
    this.txtAnalyzeGoal = txtAnalyzeGoal;
    this.txtAnalyzeInterest = txtAnalyzeInterest;
    this.txtAnalyzeLevel = txtAnalyzeLevel;
    this.txtMoment = txtMoment;
    this.txtTitle = txtTitle;
    this.viewCPC1 = viewCPC1;
    this.viewCPC2 = viewCPC2;
    this.viewCPC3 = viewCPC3;
    this.viewRipper = viewRipper;
  }

  /**
   * Expects the root view of view_quest_progress that is already inflated; the layout id passed
   * further down decides which binding class is built for it.
   */
  public static ViewQuestProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Follows LayoutInflater rules: with attachToRoot false the new view takes root's layout params
   * but is not added, and root may be null.
   */
  public static ViewQuestProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewQuestProgressBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind builds the binding registered for R.layout.view_quest_progress on this
    // view; the cast narrows the returned ViewDataBinding to this type.
    return (ViewQuestProgressBinding)bind(component, view, R.layout.view_quest_progress);
  }

  @Deprecated
  public static ViewQuestProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewQuestProgressBinding)inflateInternal(inflater, R.layout.view_quest_progress, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the inflated root is detached and has no parent layout params until a
   * caller adds it somewhere.
   */
  public static ViewQuestProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewQuestProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as calling inflate(inflater, null, false, component).
    return (ViewQuestProgressBinding)inflateInternal(inflater, R.layout.view_quest_progress, null, false, component);
  }
}
