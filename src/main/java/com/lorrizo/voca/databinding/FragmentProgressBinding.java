/*
 * Holds typed references to the views of the fragment_progress layout and to a ProgressVM
 * variable, and offers static inflate and bind methods that build an instance from that layout
 * through ViewDataBinding. The constructor receives each view already located by the subclass and
 * stores it in a final field. The view model is the only field that changes afterwards, and it is
 * set through the abstract setViewModel.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.progress.ProgressVM;

/**
 * Abstract so that the layout-specific subclass supplies setViewModel, dirty tracking and
 * executeBindings.
 */
public abstract class FragmentProgressBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnActivitiesMore;

  @NonNull
  public final LinearLayout btnStreakMore;

  @NonNull
  public final AppCompatImageView imgStageLevel;

  @NonNull
  public final AppCompatImageView imgStreakFire;

  @NonNull
  public final LinearLayout layoutBasicInfo;

  @NonNull
  public final LinearLayout layoutWeekDots;

  /**
   * No adapter or layout manager is set here, so the code that owns this binding must attach both
   * before the list can show items.
   */
  @NonNull
  public final RecyclerView rvActivities;

  @NonNull
  public final AppCompatTextView txtBestStreak;

  @NonNull
  public final AppCompatTextView txtGoalIcon;

  @NonNull
  public final AppCompatTextView txtGoalValue;

  @NonNull
  public final AppCompatTextView txtLangFlag;

  @NonNull
  public final AppCompatTextView txtLangValue;

  @NonNull
  public final AppCompatTextView txtStageValue;

  @NonNull
  public final AppCompatTextView txtStreakDays;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final LinearLayout viewActivitiesEmpty;

  @Bindable
  protected ProgressVM mViewModel;

  /**
   * After the three base arguments, the parameters follow alphabetical field order, and the
   * subclass must pass its located views in exactly that order or fields receive the wrong views.
   */
  public FragmentProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnActivitiesMore, LinearLayout btnStreakMore, AppCompatImageView imgStageLevel,
      AppCompatImageView imgStreakFire, LinearLayout layoutBasicInfo, LinearLayout layoutWeekDots,
      RecyclerView rvActivities, AppCompatTextView txtBestStreak, AppCompatTextView txtGoalIcon,
      AppCompatTextView txtGoalValue, AppCompatTextView txtLangFlag, AppCompatTextView txtLangValue,
      AppCompatTextView txtStageValue, AppCompatTextView txtStreakDays, AppCompatTextView txtTitle,
      LinearLayout viewActivitiesEmpty) {
    // The local field count goes to the base class, which sizes its tracking of observable fields
    // by it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActivitiesMore = btnActivitiesMore;
    this.btnStreakMore = btnStreakMore;
    this.imgStageLevel = imgStageLevel;
    this.imgStreakFire = imgStreakFire;
    this.layoutBasicInfo = layoutBasicInfo;
    this.layoutWeekDots = layoutWeekDots;
    this.rvActivities = rvActivities;
    this.txtBestStreak = txtBestStreak;
    this.txtGoalIcon = txtGoalIcon;
    this.txtGoalValue = txtGoalValue;
    this.txtLangFlag = txtLangFlag;
    this.txtLangValue = txtLangValue;
    this.txtStageValue = txtStageValue;
    this.txtStreakDays = txtStreakDays;
    this.txtTitle = txtTitle;
    this.viewActivitiesEmpty = viewActivitiesEmpty;
  }

  /**
   * Accepts null.
   */
  public abstract void setViewModel(@Nullable ProgressVM viewModel);

  @Nullable
  public ProgressVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes R.layout.fragment_progress so that inflateInternal builds the binding for this
    // layout.
    return ViewDataBinding.<FragmentProgressBinding>inflateInternal(inflater, R.layout.fragment_progress, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<FragmentProgressBinding>inflateInternal(inflater, R.layout.fragment_progress, null, false, component);
  }

  public static FragmentProgressBinding bind(@NonNull View view) {
    // Binds an existing view from fragment_progress rather than inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the base bind returning the binding for R.layout.fragment_progress.
    return (FragmentProgressBinding)bind(component, view, R.layout.fragment_progress);
  }
}
