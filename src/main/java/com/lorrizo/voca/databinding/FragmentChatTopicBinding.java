/*
 * Typed base binding for fragment_chat_topic: it exposes the category tabs, the list, the premium
 * card and its button, the load failure view and a ChatTopicVM view model, together with the
 * factory methods that create a concrete binding. All inflate and bind overloads end in
 * ViewDataBinding calls keyed by R.layout.fragment_chat_topic, the shorter ones adding the default
 * DataBindingComponent. The subclass implements setViewModel and writes the field that
 * getViewModel returns.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.chat.ChatTopicVM;
import com.lorrizo.voca.widgets.LoadFailedView;

/**
 * Binding of fragment_chat_topic: category tabs, topic list, premium card and the load failure view.
 */
public abstract class FragmentChatTopicBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnPremiumCta;

  @NonNull
  public final ConstraintLayout premiumCard;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LoadFailedView viewLoadFailed;

  /**
   * Last value passed to setViewModel; it is null until the first call.
   */
  @Bindable
  protected ChatTopicVM mViewModel;

  /**
   * The subclass passes the views in this parameter order; _localFieldCount is the number of
   * observable fields it tracks, 0 in this package.
   */
  protected FragmentChatTopicBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView btnPremiumCta, ConstraintLayout premiumCard, RecyclerView rvList, TabLayout tabLayout, LoadFailedView viewLoadFailed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPremiumCta = btnPremiumCta;
    this.premiumCard = premiumCard;
    this.rvList = rvList;
    this.tabLayout = tabLayout;
    this.viewLoadFailed = viewLoadFailed;
  }

  /**
   * What storing a view model triggers is up to the subclass; the implementation in this package
   * only assigns the field.
   */
  public abstract void setViewModel(@Nullable ChatTopicVM viewModel);

  @Nullable
  public ChatTopicVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChatTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout params and, when attachToRoot is true, receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatTopicBinding>inflateInternal(inflater, R.layout.fragment_chat_topic, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the view is returned unattached and without layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatTopicBinding>inflateInternal(inflater, R.layout.fragment_chat_topic, null, false, component);
  }

  public static FragmentChatTopicBinding bind(@NonNull View view) {
    // Builds a binding for a view already inflated from fragment_chat_topic.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatTopicBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view coming from fragment_chat_topic.
    return (FragmentChatTopicBinding)bind(component, view, R.layout.fragment_chat_topic);
  }
}
