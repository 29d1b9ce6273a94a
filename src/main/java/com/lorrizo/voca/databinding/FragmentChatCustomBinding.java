/*
 * Typed base binding for fragment_chat_custom: it holds the empty-state container, the list, the
 * load failure view and a ChatCustomVM view model, and provides the factory methods that create a
 * concrete binding. Every inflate and bind overload ends in a ViewDataBinding call keyed by
 * R.layout.fragment_chat_custom, with the shorter ones adding the default DataBindingComponent.
 * setViewModel is implemented by the subclass; getViewModel returns the field it writes.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.chat.ChatCustomVM;
import com.lorrizo.voca.widgets.LoadFailedView;

/**
 * Binding of fragment_chat_custom: custom topic list, empty state and the load failure view.
 */
public abstract class FragmentChatCustomBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LoadFailedView viewLoadFailed;

  /**
   * Holds the last value given to setViewModel; it is null until that is called.
   */
  @Bindable
  protected ChatCustomVM mViewModel;

  /**
   * _localFieldCount is the count of observable fields the subclass tracks; the implementation in
   * this package passes 0.
   */
  protected FragmentChatCustomBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout emptyContainer, RecyclerView rvList, LoadFailedView viewLoadFailed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyContainer = emptyContainer;
    this.rvList = rvList;
    this.viewLoadFailed = viewLoadFailed;
  }

  /**
   * Subclasses decide what a new view model triggers; the implementation in this package only
   * stores it.
   */
  public abstract void setViewModel(@Nullable ChatCustomVM viewModel);

  @Nullable
  public ChatCustomVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChatCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout params and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatCustomBinding>inflateInternal(inflater, R.layout.fragment_chat_custom, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is unattached and has no parent-derived layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatCustomBinding>inflateInternal(inflater, R.layout.fragment_chat_custom, null, false, component);
  }

  public static FragmentChatCustomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatCustomBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view; the cast assumes it was inflated from fragment_chat_custom.
    return (FragmentChatCustomBinding)bind(component, view, R.layout.fragment_chat_custom);
  }
}
