/*
 * Typed base binding for fragment_home: it holds the header badge, record entry, tab and pager
 * views and a HomeVM view model, and offers the factory methods that build a concrete binding. All
 * inflate and bind overloads end in ViewDataBinding calls keyed by R.layout.fragment_home, with
 * the shorter ones adding the default DataBindingComponent. setViewModel is left to the subclass,
 * and getViewModel returns the protected field that the subclass writes.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.home.HomeVM;
import com.lorrizo.voca.widgets.LangFlagBadgeView;
import com.lorrizo.voca.widgets.StreakBadgeView;

/**
 * Binding of fragment_home: header badges, record entry and the Role Play / Tutor pager.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgRecordEntry;

  @NonNull
  public final LangFlagBadgeView langFlagBadge;

  @NonNull
  public final StreakBadgeView streakBadge;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Holds whatever setViewModel last stored; it is null before the first call.
   */
  @Bindable
  protected HomeVM mViewModel;

  /**
   * The subclass passes the views in this parameter order; _localFieldCount is the count of
   * observable fields it tracks, 0 for the implementation in this package.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imgRecordEntry, LangFlagBadgeView langFlagBadge, StreakBadgeView streakBadge, TabLayout tabLayout, ViewPager2 viewPager2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgRecordEntry = imgRecordEntry;
    this.langFlagBadge = langFlagBadge;
    this.streakBadge = streakBadge;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  /**
   * Subclasses decide what storing a view model triggers; the implementation in this package only
   * assigns mViewModel.
   */
  public abstract void setViewModel(@Nullable HomeVM viewModel);

  @Nullable
  public HomeVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and, when attachToRoot is true, receives the inflated view as a
    // child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the view is returned unattached and takes no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    // Builds a binding around a view already inflated from fragment_home.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from fragment_home.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
