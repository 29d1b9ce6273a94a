/*
 * Holds typed references to the 23 id-bearing views of the view_quest_result layout: the btnGO
 * button, a guideline, six image views plus mic, the ripple view, ten text views, the viewRipper
 * frame and two plain split views. Callers get an instance from bind or inflate. Overloads without
 * a component supply DataBindingUtil's default component and delegate to the component overloads,
 * which call into ViewDataBinding with R.layout.view_quest_result. The constructor only stores the
 * views that a subclass has resolved, in a fixed order, into public final fields.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.RipplePulseView;

public abstract class ViewQuestResultBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnGO;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView imgCloud;

  @NonNull
  public final AppCompatImageView imgFrequency;

  @NonNull
  public final AppCompatImageView imgGoals;

  @NonNull
  public final AppCompatImageView imgMotivation;

  @NonNull
  public final AppCompatImageView imgPlay;

  @NonNull
  public final AppCompatImageView imgTopic;

  @NonNull
  public final AppCompatImageView mic;

  @NonNull
  public final RipplePulseView ripple;

  @NonNull
  public final AppCompatTextView txtExpressions;

  @NonNull
  public final AppCompatTextView txtFrequency;

  @NonNull
  public final AppCompatTextView txtGoal;

  @NonNull
  public final AppCompatTextView txtInclude;

  @NonNull
  public final AppCompatTextView txtInfo;

  @NonNull
  public final AppCompatTextView txtMotivation;

  @NonNull
  public final AppCompatTextView txtTip;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtTopic;

  @NonNull
  public final AppCompatTextView txtTopics;

  @NonNull
  public final FrameLayout viewRipper;

  /**
   * Typed only as View, so code that uses it gets View methods and nothing more specific.
   */
  @NonNull
  public final View viewSplit1;

  @NonNull
  public final View viewSplit2;

  /**
   * The order of the view parameters is a contract with the subclass, which passes bindings-array
   * slots in exactly this sequence; a swapped pair of same-typed arguments would compile but point
   * the fields at the wrong views.
   */
  public ViewQuestResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnGO, Guideline guideline, AppCompatImageView imgCloud,
      AppCompatImageView imgFrequency, AppCompatImageView imgGoals,
      AppCompatImageView imgMotivation, AppCompatImageView imgPlay, AppCompatImageView imgTopic,
      AppCompatImageView mic, RipplePulseView ripple, AppCompatTextView txtExpressions,
      AppCompatTextView txtFrequency, AppCompatTextView txtGoal, AppCompatTextView txtInclude,
      AppCompatTextView txtInfo, AppCompatTextView txtMotivation, AppCompatTextView txtTip,
      AppCompatTextView txtTitle, AppCompatTextView txtTopic, AppCompatTextView txtTopics,
      FrameLayout viewRipper, View viewSplit1, View viewSplit2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGO = btnGO;
    this.guideline = guideline;
    this.imgCloud = imgCloud;
    this.imgFrequency = imgFrequency;
    this.imgGoals = imgGoals;
    this.imgMotivation = imgMotivation;
    this.imgPlay = imgPlay;
    this.imgTopic = imgTopic;
    this.mic = mic;
    this.ripple = ripple;
    this.txtExpressions = txtExpressions;
    this.txtFrequency = txtFrequency;
    this.txtGoal = txtGoal;
    this.txtInclude = txtInclude;
    this.txtInfo = txtInfo;
    this.txtMotivation = txtMotivation;
    this.txtTip = txtTip;
    this.txtTitle = txtTitle;
    this.txtTopic = txtTopic;
    this.txtTopics = txtTopics;
    this.viewRipper = viewRipper;
    this.viewSplit1 = viewSplit1;
    this.viewSplit2 = viewSplit2;
  }

  /**
   * The view is expected to be the root of view_quest_result; binding is built against that layout
   * id with the default component.
   */
  public static ViewQuestResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false it only takes root's
   * layout params, and root may be null.
   */
  public static ViewQuestResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewQuestResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses the binding class that ViewDataBinding.bind creates; the cast narrows
    // the result to this type.
    return (ViewQuestResultBinding)bind(component, view, R.layout.view_quest_result);
  }

  @Deprecated
  public static ViewQuestResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewQuestResultBinding)inflateInternal(inflater, R.layout.view_quest_result, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent; the resulting root carries no parent layout params.
   */
  public static ViewQuestResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewQuestResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to inflate(inflater, null, false, component).
    return (ViewQuestResultBinding)inflateInternal(inflater, R.layout.view_quest_result, null, false, component);
  }
}
