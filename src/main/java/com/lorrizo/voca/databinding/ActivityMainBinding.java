/*
 * Holds activity_main's tab container, bottom tab bar and avatar entry as public fields, with a
 * MainVM view model. Static factories inflate the layout or wrap an inflated view. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(), and every inflate path ends in
 * inflateInternal with R.layout.activity_main.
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
 * Binding for activity_main: the tab container, the bottom tab bar and the avatar entry, with the MainVM variable.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

  /**
   * The constructor assigns these views once, in parameter order; the implementation supplies them
   * from mapped slots 1 to 3.
   */
  public final android.widget.FrameLayout flContainer;
  public final com.lorrizo.voca.module.main.MainTabBar bottomBar;
  public final com.lorrizo.voca.widgets.avatar.AvatarEntryView avatarEntry;

  /**
   * Stored by setViewModel in the implementation and returned as is by getViewModel; it is null
   * until set.
   */
  @Bindable
  protected com.lorrizo.voca.module.main.MainVM mViewModel;

  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flContainer,
      com.lorrizo.voca.module.main.MainTabBar bottomBar,
      com.lorrizo.voca.widgets.avatar.AvatarEntryView avatarEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.bottomBar = bottomBar;
    this.avatarEntry = avatarEntry;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.main.MainVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.main.MainVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes to the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight through to inflateInternal.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be an activity_main root, and the library's result is cast to this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
