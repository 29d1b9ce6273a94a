/*
 * Exposes the ten views with ids in the activity_streak layout and a StreakVM slot. The views are
 * the back button, the previous and next month arrows, the calendar RecyclerView, the month and
 * records titles, the streak count, and the best-record block with its day count. The static
 * inflate and bind helpers all pass R.layout.activity_streak to the ViewDataBinding machinery. The
 * concrete subclass fills the fields through this constructor and implements setViewModel, while
 * getViewModel returns whatever was last stored, or null before that.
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
 * Base binding for activity_streak: the month calendar with its navigation, the streak count, the best record and the StreakVM variable.
 */
public abstract class ActivityStreakBinding extends ViewDataBinding {

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView btnBack;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView btnNextMonth;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView btnPrevMonth;

  /**
   * A LinearLayout container rather than a single text view, so it can be shown, hidden or clicked
   * as one block.
   */
  @NonNull
  public final android.widget.LinearLayout layoutBestRecord;

  /**
   * This class attaches no adapter or layout manager to the calendar list, so whoever uses the
   * binding has to supply them.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvCalendar;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtBestDays;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtMonthTitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtRecordsTitle;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtStreakCount;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * Written by the subclass's setViewModel and read by getViewModel; null until a model is set.
   */
  @Bindable
  protected com.lorrizo.voca.module.progress.streak.StreakVM mViewModel;

  /**
   * Views arrive in alphabetical field order from btnBack to txtTitle. A subclass must pass
   * objects of exactly these types in this order, because the fields are final and assigned only
   * here.
   */
  public ActivityStreakBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnBack,
      androidx.appcompat.widget.AppCompatImageView btnNextMonth,
      androidx.appcompat.widget.AppCompatImageView btnPrevMonth,
      android.widget.LinearLayout layoutBestRecord,
      androidx.recyclerview.widget.RecyclerView rvCalendar,
      androidx.appcompat.widget.AppCompatTextView txtBestDays,
      androidx.appcompat.widget.AppCompatTextView txtMonthTitle,
      androidx.appcompat.widget.AppCompatTextView txtRecordsTitle,
      androidx.appcompat.widget.AppCompatTextView txtStreakCount,
      androidx.appcompat.widget.AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.layoutBestRecord = layoutBestRecord;
    this.rvCalendar = rvCalendar;
    this.txtBestDays = txtBestDays;
    this.txtMonthTitle = txtMonthTitle;
    this.txtRecordsTitle = txtRecordsTitle;
    this.txtStreakCount = txtStreakCount;
    this.txtTitle = txtTitle;
  }

  /**
   * The subclass decides whether storing a model also marks the binding dirty or requests a
   * rebind.
   */
  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.progress.streak.StreakVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.progress.streak.StreakVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityStreakBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. A non-null root with attachToRoot false only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStreakBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_* attributes on the root element are not resolved against a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStreakBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the layout id fixed to activity_streak.
    return ViewDataBinding.<ActivityStreakBinding>inflateInternal(inflater, R.layout.activity_streak, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityStreakBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Equivalent to the four-argument overload with a null root and attachToRoot false.
    return ViewDataBinding.<ActivityStreakBinding>inflateInternal(inflater, R.layout.activity_streak, null, false, component);
  }

  @NonNull
  public static ActivityStreakBinding bind(@NonNull View view) {
    // Attaches to an activity_streak root that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStreakBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by layout id, so the result is cast to this type. A view from another
    // layout does not yield a streak binding.
    return (ActivityStreakBinding)bind(component, view, R.layout.activity_streak);
  }
}
