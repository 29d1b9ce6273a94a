/*
 * Holds activity_question's back button, quest progress view, question pager, circle indicator and
 * result view as public fields, with a QuestionVM view model that the implementation binds. Static
 * factories inflate the layout or wrap an inflated view. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(), and every inflate path reaches inflateInternal with
 * R.layout.activity_question.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for activity_question: the question pager and its indicator, the back button, the quest progress and result views, with the QuestionVM variable.
 */
public abstract class ActivityQuestionBinding extends ViewDataBinding {

  /**
   * Set once in the constructor. The implementation takes btnBack and viewQuestProgress from slots
   * 1 and 2, and the pager, indicator and result view from slots 3 to 5.
   */
  public final androidx.appcompat.widget.AppCompatImageView btnBack;
  public final com.lorrizo.voca.widgets.QuestProgressView viewQuestProgress;
  public final androidx.viewpager2.widget.ViewPager2 viewPager2;
  public final me.relex.circleindicator.CircleIndicator3 viewIndicator;
  public final com.lorrizo.voca.widgets.QuestResultView viewQuestResult;

  /**
   * A change here drives a rebind that rewires the back click and the all-done listener.
   */
  @Bindable
  protected com.lorrizo.voca.module.question.QuestionVM mViewModel;

  public ActivityQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnBack,
      com.lorrizo.voca.widgets.QuestProgressView viewQuestProgress,
      androidx.viewpager2.widget.ViewPager2 viewPager2,
      me.relex.circleindicator.CircleIndicator3 viewIndicator,
      com.lorrizo.voca.widgets.QuestResultView viewQuestResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.viewQuestProgress = viewQuestProgress;
    this.viewPager2 = viewPager2;
    this.viewIndicator = viewIndicator;
    this.viewQuestResult = viewQuestResult;
  }

  /**
   * The implementation stores the model, flags it and requests a rebind, so callers should use
   * this setter rather than write the field.
   */
  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.question.QuestionVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.question.QuestionVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through unchanged.
    return ViewDataBinding.<ActivityQuestionBinding>inflateInternal(inflater, R.layout.activity_question, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityQuestionBinding>inflateInternal(inflater, R.layout.activity_question, null, false, component);
  }

  public static ActivityQuestionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuestionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be an activity_question root, and the library's result is cast to this type.
    return (ActivityQuestionBinding)bind(component, view, R.layout.activity_question);
  }
}
